// Stand-in for ExoPlayer 2.9's SimpleExoPlayer: decodes nothing. A prepared source goes to buffering, then
// ready on the main looper: at once for a source that reads no header, or once the source has read its
// media's header, which gives the duration and the picture size (or an error when it can't). While it plays,
// the position follows the clock up to the duration, where the player ends.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    /**
     * Callbacks always go to the main looper, whichever thread made the player. ExoPlayer uses the
     * creating thread's looper when that thread has one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable end = () -> setState(STATE_ENDED);
    private VideoListener videoListener;
    private Object surface;
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long durationMs = TIME_UNSET;
    private long positionMs;
    private long movingSinceMs;
    private float volume = 1f;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surface = holder;
    }

    public void prepare(final MediaSource source) {
        mediaSource = source;
        durationMs = TIME_UNSET;
        positionMs = 0;
        setState(STATE_BUFFERING);
        if (!(source instanceof ExtractorMediaSource) || !((ExtractorMediaSource) source).readsHeader()) {
            handler.post(() -> {
                if (mediaSource == source) {
                    setState(STATE_READY);
                }
            });
            return;
        }
        new Thread(() -> {
            try {
                long[] header = ((ExtractorMediaSource) source).readHeader();
                handler.post(() -> {
                    if (mediaSource == source) {
                        durationMs = header[0];
                        if (videoListener != null && header[1] > 0) {
                            videoListener.onVideoSizeChanged((int) header[1], (int) header[2], 0, 1f);
                        }
                        setState(STATE_READY);
                    }
                });
            } catch (IOException e) {
                handler.post(() -> {
                    if (mediaSource == source) {
                        mediaSource = null;
                        // The state drops to idle without onPlayerStateChanged, so listeners learn
                        // of the failure only through onPlayerError. ExoPlayer also reports the
                        // move to idle.
                        playbackState = STATE_IDLE;
                        for (EventListener listener : listeners) {
                            listener.onPlayerError(new ExoPlaybackException(e));
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            positionMs = getCurrentPosition();
            this.playWhenReady = playWhenReady;
            changed();
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        this.positionMs = durationMs == TIME_UNSET ? positionMs : Math.min(positionMs, durationMs);
        // A seek from the ended state goes straight to ready, at once and with no buffering step.
        // ExoPlayer processes a seek on its playback thread, buffers, and reports the new state
        // later.
        if (playbackState == STATE_ENDED) {
            setState(STATE_READY);
        } else {
            changed();
        }
    }

    public long getCurrentPosition() {
        if (!moving()) {
            return positionMs;
        }
        long position = positionMs + SystemClock.uptimeMillis() - movingSinceMs;
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
    }

    public long getDuration() {
        return durationMs;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void release() {
        mediaSource = null;
        playbackState = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
    }

    private boolean moving() {
        return playWhenReady && playbackState == STATE_READY;
    }

    private void setState(int state) {
        positionMs = getCurrentPosition();
        playbackState = state;
        changed();
    }

    // Restarts the clock from the current position, and tells the listeners.
    private void changed() {
        movingSinceMs = SystemClock.uptimeMillis();
        handler.removeCallbacks(end);
        if (moving() && durationMs != TIME_UNSET) {
            handler.postDelayed(end, durationMs - positionMs);
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
