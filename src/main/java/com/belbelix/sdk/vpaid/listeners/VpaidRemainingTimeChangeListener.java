/*
 * Callback that receives the ad's remaining time whenever it changes.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidRemainingTimeChangeListener {
    void onAdRemainingTimeChange(long remainingTime);
}
