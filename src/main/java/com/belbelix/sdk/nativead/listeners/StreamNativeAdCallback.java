package com.belbelix.sdk.nativead.listeners;

/**
 * Told what happens to the native ads placed in a list
 */
public interface StreamNativeAdCallback extends NativeAdCallback {

    /**
     * The settings of the list's ad unit could not be loaded: no ad is placed
     */
    void onStreamAdLoadFailed();
}
