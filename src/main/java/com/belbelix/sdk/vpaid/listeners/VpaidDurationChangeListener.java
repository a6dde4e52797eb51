/*
 * Callback that receives the ad's new duration when it changes.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidDurationChangeListener {
    void onAdDurationChange(long duration);
}
