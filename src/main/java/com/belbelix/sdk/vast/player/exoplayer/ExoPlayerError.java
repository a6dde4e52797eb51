package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

/**
 * Wraps the ExoPlaybackException that ExoPlayer reports when playback fails.
 */
final class ExoPlayerError extends Exception {

    ExoPlayerError(@NonNull Throwable origin) {
        super(origin);
    }
}
