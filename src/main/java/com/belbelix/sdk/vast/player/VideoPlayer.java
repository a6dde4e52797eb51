package com.belbelix.sdk.vast.player;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;
import android.view.TextureView;

/**
 * The player a {@link VastPlayer} plays its media on.
 */
public interface VideoPlayer {

    int STATE_READY = 3;
    int STATE_ENDED = 4;

    void setListener(@Nullable Listener listener);

    void prepare(@NonNull Uri uri);

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(long positionMillis);

    long getCurrentPosition();

    long getDuration();

    float getVolume();

    void setVolume(float volume);

    void setSurfaceView(@NonNull SurfaceView surfaceView);

    void setTextureView(@NonNull TextureView textureView);

    void release();

    interface Listener {

        void onVideoSizeChanged(int width, int height);

        /**
         * @param playbackState {@link #STATE_READY}, {@link #STATE_ENDED}, or another of
         *                      the player's states
         */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError();
    }
}
