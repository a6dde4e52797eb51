// Stand-in for ExoPlayer 2.9's SimpleExoPlayer: decodes nothing; a prepared source goes to buffering,
// then ready on the main looper.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;

    SimpleExoPlayer() {
    }

    public void prepare(final MediaSource source) {
        mediaSource = source;
        playbackState = STATE_BUFFERING;
        handler.post(() -> {
            if (mediaSource == source) {
                playbackState = STATE_READY;
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void release() {
        mediaSource = null;
        playbackState = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
    }
}
