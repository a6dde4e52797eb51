/*
 * Callback for the ad pausing, carrying its playhead and duration.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidPauseListener {
    void onAdPaused(long adPlayhead, long adDuration);
}
