/*
 * Callback for the user minimizing the ad, carrying its playhead and duration.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidUserMinimizeListener {
    void onAdUserMinimize(long adPlayhead, long adDuration);
}
