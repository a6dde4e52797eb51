package com.belbelix.sdk.nativead.listeners;

/**
 * Told what happens to the video of a native ad
 */
public interface NativeAdVastPlayerViewListener {

    void onClick();

    void onError();

    void onCompleted();

    void onStarted();
}
