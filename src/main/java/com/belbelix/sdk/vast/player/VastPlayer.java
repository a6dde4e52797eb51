/*
 * Turns a VideoPlayer's raw callbacks into the VAST states Loading, Prepared, Playing, Paused,
 * Completed and Error, each told to the state listener once per change. setUri resets the prepared
 * and started flags and tells Loading. start and pause only record the requested play state and
 * pass it down; the actual Playing or Paused comes back through onPlayerStateChanged. While
 * playing, a TinyScheduler ticks every 200 ms and reports position and duration. stopPlaying halts
 * that tick on pause, end, error and release.
 */
package com.belbelix.sdk.vast.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;
import android.view.TextureView;

import com.belbelix.sdk.vast.player.exoplayer.ExoVideoPlayer;

/**
 * Plays the media of a VAST ad on a {@link VideoPlayer}: tells its listeners the states it goes
 * through, the video's size and, while it plays, its progress.
 */
public class VastPlayer implements VideoPlayer.Listener, TinyScheduler.Listener {

    /**
     * 200 ms gives about five progress reports a second.
     */
    private static final long PROGRESS_INTERVAL_MILLIS = 200;

    @NonNull
    private final VideoPlayer videoPlayer;
    @NonNull
    private final TinyScheduler progressScheduler;
    @Nullable
    private StateChangeListener stateChangeListener;
    @Nullable
    private VideoSizeChangeListener videoSizeChangeListener;
    @Nullable
    private VideoProgressChangeListener progressChangeListener;

    /**
     * playWhenReady is what the caller asked for and playing is what was last reported; comparing
     * the two finds the transitions.
     */
    private boolean playWhenReady;
    private boolean prepared;
    private boolean playing;
    /**
     * started becomes true after the first Playing is told, so later Playing states report
     * resuming until setUri clears it.
     */
    private boolean started;

    VastPlayer(@NonNull VideoPlayer videoPlayer, @NonNull TinyScheduler progressScheduler) {
        this.videoPlayer = videoPlayer;
        this.progressScheduler = progressScheduler;
        // Registering itself on both collaborators means their callbacks drive this object's
        // flags.
        videoPlayer.setListener(this);
        progressScheduler.setListener(this);
    }

    /**
     * @return a player on ExoPlayer, or null when ExoPlayer is not there
     */
    @Nullable
    public static VastPlayer buildDefault(@NonNull Context context) {
        final VideoPlayer videoPlayer = ExoVideoPlayer.create(context);
        return videoPlayer == null ? null : new VastPlayer(videoPlayer,
                new TinyScheduler(new Handler(Looper.getMainLooper()), PROGRESS_INTERVAL_MILLIS));
    }

    public void setStateChangeListener(@Nullable StateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void setVideoSizeChangeListener(@Nullable VideoSizeChangeListener listener) {
        videoSizeChangeListener = listener;
    }

    public void setProgressChangeListener(@Nullable VideoProgressChangeListener listener) {
        progressChangeListener = listener;
    }

    /**
     * Loads the media; a null Uri, when there is no media, is an error.
     */
    public void setUri(@Nullable Uri uri) {
        if (uri == null) {
            // A null Uri goes straight to Error without touching the player, and leaves prepared
            // and started as they were.
            onPlayerError();
            return;
        }
        // Resetting both flags lets new media report Prepared again, and a first Playing with
        // resuming false.
        prepared = false;
        started = false;
        if (stateChangeListener != null) {
            stateChangeListener.proceed(new VastPlayerState.Loading());
        }
        videoPlayer.prepare(uri);
    }

    public void start() {
        playWhenReady = true;
        // Playing is not told here; it comes once the player reports ready with play requested.
        videoPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        playWhenReady = false;
        videoPlayer.setPlayWhenReady(false);
    }

    public void replay() {
        // Since replay does not clear started, the Playing that follows after completion reports
        // resuming true.
        seekTo(0);
        start();
    }

    public void seekTo(long positionMillis) {
        videoPlayer.seekTo(positionMillis);
    }

    public long getCurrentPosition() {
        return videoPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return videoPlayer.getDuration();
    }

    public float getVolume() {
        return videoPlayer.getVolume();
    }

    public void setVolume(float volume) {
        videoPlayer.setVolume(volume);
    }

    public void setSurfaceView(@NonNull SurfaceView surfaceView) {
        videoPlayer.setSurfaceView(surfaceView);
    }

    public void setTextureView(@NonNull TextureView textureView) {
        videoPlayer.setTextureView(textureView);
    }

    public void release() {
        // Stopping the scheduler first keeps a pending progress tick from querying a released
        // player.
        stopPlaying();
        videoPlayer.release();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (videoSizeChangeListener != null) {
            videoSizeChangeListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * Playing and pausing follow {@link #start()} and {@link #pause()}, read after the listener
     * was told Prepared, as it may start the player then.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == VideoPlayer.STATE_READY) {
            // Prepared is told once per setUri, because prepared stays true through later ready
            // states after seeks or pauses.
            if (!prepared) {
                prepared = true;
                if (stateChangeListener != null) {
                    stateChangeListener.proceed(new VastPlayerState.Prepared());
                }
            }
            // Requested play while not playing is a move to Playing, and requested pause while
            // playing is a move to Paused; when request and state already match, nothing is
            // reported.
            if (this.playWhenReady && !playing) {
                playing = true;
                progressScheduler.start();
                if (stateChangeListener != null) {
                    // started is read before it is set, so the first Playing after setUri has
                    // resuming false and every later one has true.
                    stateChangeListener.proceed(new VastPlayerState.Playing(started));
                }
                started = true;
            } else if (!this.playWhenReady && playing) {
                stopPlaying();
                if (stateChangeListener != null) {
                    stateChangeListener.proceed(new VastPlayerState.Paused());
                }
            }
        } else if (playbackState == VideoPlayer.STATE_ENDED && playing) {
            // Completed is told only when the media was playing, so an end reached while paused
            // reports nothing.
            stopPlaying();
            if (stateChangeListener != null) {
                stateChangeListener.proceed(new VastPlayerState.Completed());
            }
        }
    }

    @Override
    public void onPlayerError() {
        // Error stops the progress tick but leaves prepared and playWhenReady as they were.
        stopPlaying();
        if (stateChangeListener != null) {
            stateChangeListener.proceed(new VastPlayerState.Error());
        }
    }

    /**
     * Tells the progress while playing, every {@link #PROGRESS_INTERVAL_MILLIS}.
     */
    @Override
    public void onDelayElapsed() {
        if (progressChangeListener != null) {
            progressChangeListener.onVideoProgressChanged(getCurrentPosition(), getDuration());
        }
        // Restarting after each report makes the tick repeat; stopPlaying cancels the pending run,
        // which ends the loop.
        progressScheduler.start();
    }

    private void stopPlaying() {
        playing = false;
        progressScheduler.stop();
    }

    public interface StateChangeListener {

        void proceed(@NonNull VastPlayerState.Loading loading);

        void proceed(@NonNull VastPlayerState.Prepared prepared);

        void proceed(@NonNull VastPlayerState.Playing playing);

        void proceed(@NonNull VastPlayerState.Paused paused);

        void proceed(@NonNull VastPlayerState.Completed completed);

        void proceed(@NonNull VastPlayerState.Error error);
    }

    public interface VideoSizeChangeListener {

        void onVideoSizeChanged(int width, int height);
    }

    public interface VideoProgressChangeListener {

        void onVideoProgressChanged(long currentPosition, long duration);
    }
}
