/*
 * Receives click, error, completion and start events from fullscreen playback.
 */
package com.belbelix.sdk.nativead.vast;

interface FullscreenCallback {

    void onClick();

    void onError();

    void onCompleted();

    void onStarted();

}
