/*
 * Video progress callbacks from start through the quartiles to completion; VpaidPlayer enters
 * PLAYING on start and COMPLETED on complete.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidVideoPlaybackListener {
    void onAdVideoStart(long adPlayhead, long adDuration);
    void onAdVideoFirstQuartile(long adPlayhead, long adDuration);
    void onAdVideoMidpoint(long adPlayhead, long adDuration);
    void onAdVideoThirdQuartile(long adPlayhead, long adDuration);
    void onAdVideoComplete(long adPlayhead, long adDuration);
}
