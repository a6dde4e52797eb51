/*
 * Callback for an ad impression, carrying the playhead and duration at that moment.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidImpressionListener {
    void onAdImpression(long adPlayhead, long adDuration);
}
