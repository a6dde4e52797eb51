package com.belbelix.sdk.nativead.internal.listeners;

/**
 * Told when the video shown in a native ad's media view starts and ends
 */
public interface MediaListener {

    void onVideoStarted();

    void onVideoCompleted();
}
