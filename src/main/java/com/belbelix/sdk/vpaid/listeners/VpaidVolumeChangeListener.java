/*
 * Callback carrying the new ad volume together with the playhead and duration.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidVolumeChangeListener {
    void onAdVolumeChange(float adVolume, long adPlayhead, long adDuration);
}
