/*
 * Plays a media Uri through ExoPlayer, which is reached only at run time: create loads the factory
 * class by name, calls newSimpleInstance reflectively and wraps the returned object in
 * SimpleExoPlayer. One instance acts as the player's event listener, the media source's event
 * listener and the texture view's surface listener. It forwards state changes and errors to the
 * single Listener set through setListener. Callbacks that it does not use have empty bodies.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.belbelix.sdk.vast.player.VideoPlayer;
import com.belbelix.sdk.vast.util.Reflection;
import com.belbelix.sdk.vast.util.VASTLog;

import java.io.IOException;

/**
 * {@link VideoPlayer} on ExoPlayer, reached through reflection: a SimpleExoPlayer made by
 * ExoPlayerFactory plays the media Uri from an ExtractorMediaSource, and its state, errors and
 * video size go to the listener.
 */
public final class ExoVideoPlayer implements VideoPlayer, SimpleExoPlayer.EventListener,
        ExtractorMediaSource.EventListener, TextureView.SurfaceTextureListener {

    /**
     * Loaded with Class.forName in create; when the class or method cannot be found, create
     * returns null instead of throwing.
     */
    @NonNull
    private static final String FACTORY_REFERENCE = "com.google.android.exoplayer2.ExoPlayerFactory";
    /**
     * Handed to Util.getUserAgent when prepare builds the data source factory.
     */
    @NonNull
    private static final String APPLICATION_NAME = "VastPlayer";

    /**
     * Application context taken in create, not the caller's; prepare uses it for the data source
     * factory and user agent.
     */
    @NonNull
    private final Context context;
    @NonNull
    private final SimpleExoPlayer player;
    /**
     * Main-looper handler passed to the media source in prepare together with this as its event
     * listener.
     */
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until setListener; each forwarding callback checks it, so events before then are
     * dropped.
     */
    @Nullable
    private Listener listener;

    private ExoVideoPlayer(@NonNull Context context, @NonNull SimpleExoPlayer player) {
        this.context = context;
        this.player = player;
        // Registered in the constructor, so the player's callbacks reach this instance from the
        // start, whether or not a Listener has been set yet.
        player.addListener(this);
    }

    /**
     * @return a player, or null when ExoPlayer is not there
     */
    @Nullable
    public static VideoPlayer create(@NonNull Context context) {
        try {
            // Calls the static ExoPlayerFactory.newSimpleInstance(Context) reflectively; any
            // Exception on the way, from a missing class to a failed invocation, is caught below.
            final Object origin = new Reflection.MethodBuilder(null, "newSimpleInstance")
                    .setStatic(Class.forName(FACTORY_REFERENCE))
                    .addParam(Context.class, context)
                    .execute();
            // The reflective call got the caller's context, while the wrapper keeps only the
            // application context.
            return new ExoVideoPlayer(context.getApplicationContext(), new SimpleExoPlayer(origin));
        } catch (Exception e) {
            VASTLog.e("ExoPlayer is not available", e);
            return null;
        }
    }

    @Override
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
        // Video events go through a VideoListenerAdapter around the new listener; a null listener
        // clears the player's video listener too.
        player.setVideoListener(listener == null ? null : new VideoListenerAdapter(listener));
    }

    @Override
    public void prepare(@NonNull Uri uri) {
        final ExtractorMediaSource source = ExtractorMediaSource.newInstance(uri,
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, APPLICATION_NAME)),
                new DefaultExtractorsFactory(), handler, this);
        // A null source means the ExtractorMediaSource could not be created; it is reported as a
        // ClassNotFoundException through the same path as playback errors, so it is logged and the
        // listener's onPlayerError fires.
        if (source == null) {
            onPlayerError(new ExoPlayerError(new ClassNotFoundException("ExtractorMediaSource")));
        } else {
            player.prepare(source);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    @Override
    public void seekTo(long positionMillis) {
        player.seekTo(positionMillis);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public float getVolume() {
        return player.getVolume();
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    @Override
    public void setSurfaceView(@NonNull SurfaceView surfaceView) {
        player.setSurfaceHolder(surfaceView.getHolder());
    }

    @Override
    public void setTextureView(@NonNull TextureView textureView) {
        // Only the listener is installed here; the player gets its Surface later, when
        // onSurfaceTextureAvailable runs.
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    public void release() {
        player.release();
    }

    //--- SimpleExoPlayer.EventListener

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (listener != null) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayerError(@NonNull ExoPlayerError error) {
        // Every error is logged; the listener is told only that playback failed, not why.
        VASTLog.e("Playback failed", error);
        if (listener != null) {
            listener.onPlayerError();
        }
    }

    @Override
    public void onTimelineChanged(@NonNull Object timeline, @Nullable Object manifest) {
    }

    @Override
    public void onTracksChanged(@NonNull Object trackGroups, @NonNull Object trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPlaybackParametersChanged(@NonNull Object playbackParameters) {
    }

    @Override
    public void onPositionDiscontinuity() {
    }

    //--- ExtractorMediaSource.EventListener

    @Override
    public void onLoadError(IOException error) {
        // Load errors from the media source are only logged; the Listener is not told.
        VASTLog.e("Media failed to load", error);
    }

    //--- TextureView.SurfaceTextureListener

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the texture in a new Surface each time one becomes available.
        player.setVideoSurface(new Surface(surface));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Detaches the player from the surface first; returning true tells the TextureView to
        // release the SurfaceTexture itself.
        player.setVideoSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
