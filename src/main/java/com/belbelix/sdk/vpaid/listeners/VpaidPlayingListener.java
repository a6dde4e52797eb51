/*
 * Callback for the ad playing, carrying its playhead and duration.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidPlayingListener {
    void onAdPlaying(long adPlayhead, long adDuration);
}
