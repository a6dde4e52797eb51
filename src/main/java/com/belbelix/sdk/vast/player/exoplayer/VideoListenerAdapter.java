/*
 * Bridges ExoPlayer video callbacks, already translated into SimpleExoPlayer.VideoListener calls,
 * to the SDK's VideoPlayer.Listener. Only size changes are forwarded, as width and height, while
 * rotation and pixel ratio are dropped. The other two callbacks are only logged.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

import com.belbelix.sdk.vast.player.VideoPlayer;
import com.belbelix.sdk.vast.util.VASTLog;

class VideoListenerAdapter implements SimpleExoPlayer.VideoListener {

    @NonNull
    private final VideoPlayer.Listener listener;

    VideoListenerAdapter(@NonNull VideoPlayer.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoSizeChanged(int width, int height,
                                   int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        VASTLog.d("ExoPlayer", "[VideoListener#onVideoSizeChanged] callback was called");
        // Unapplied rotation and pixel aspect ratio are not passed on, so the SDK listener sees
        // the raw decoded size.
        listener.onVideoSizeChanged(width, height);
    }

    @Override
    public void onRenderedFirstFrame() {
        VASTLog.d("ExoPlayer", "[VideoListener#onRenderedFirstFrame] callback was called");
    }

    @Override
    public void onVideoTracksDisabled() {
        VASTLog.d("ExoPlayer", "[VideoListener#onVideoTracksDisabled] callback was called");
    }
}
