/*
 * One method for each readable ad property, each delivering its value when it arrives: remaining
 * time and duration as long, volume as float, and flags as boolean.
 */
package com.belbelix.sdk.vpaid.listeners;

/**
 * Receives results of asynchronous read methods.
 */
public interface VpaidCallbackResultListener {
    void onGetAdSkippableStateResult(boolean skippable);
    void onGetAdExpandedResult(boolean expanded);
    void onGetAdRemainingTimeResult(long remainingTime);
    void onGetAdDurationResult(long duration);
    void onGetAdVolumeResult(float volume);
    void onGetAdLinearResult(boolean linear);
}
