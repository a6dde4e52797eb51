/*
 * Callback that receives the ad's new width and height after a size change.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidAdSizeChangeListener {
    void onAdSizeChange(int width, int height);
}
