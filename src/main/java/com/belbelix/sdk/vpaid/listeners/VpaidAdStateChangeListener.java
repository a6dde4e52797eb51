/*
 * Ad lifecycle callbacks. VpaidPlayer maps them to player states, and
 * VpaidInterfaceTimeoutController uses the loaded, started and stopped events to cancel pending
 * timeouts.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidAdStateChangeListener {
    void onAdLoaded();
    void onAdInited();
    void onAdStarted(long playheadPosition, long duration);
    void onAdUserClose(long adPlayhead, long adDuration);
    void onAdSkipped(long adPlayhead, long adDuration);
    void onAdStopped(long adPlayhead, long adDuration);
    void onAdLinearChange(boolean adLinear);
}
