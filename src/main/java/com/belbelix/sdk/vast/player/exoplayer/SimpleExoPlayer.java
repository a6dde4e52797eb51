/*
 * Drives an ExoPlayer SimpleExoPlayer instance held as a plain Object, calling each player method
 * by name through Reflection.MethodBuilder. Every call catches any exception and rethrows it as
 * IllegalStateException naming the method, so a missing library or a mismatched signature shows up
 * when that method is called. The listener methods wrap SDK listener interfaces in dynamic proxies
 * of the library's listener types, and invocation handlers translate the callbacks back. prepare
 * builds the media source's library object at the moment of the call.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.belbelix.sdk.vast.util.Reflection;

import java.lang.reflect.Proxy;

@SuppressWarnings("WeakerAccess")
final class SimpleExoPlayer {

    /**
     * Library listener interface names, resolved with Class.forName on each registration.
     */
    @NonNull
    private static final String EVENT_LISTENER_REFERENCE = "com.google.android.exoplayer2.Player$EventListener";
    @NonNull
    private static final String VIDEO_LISTENER_REFERENCE = "com.google.android.exoplayer2.SimpleExoPlayer$VideoListener";
    /**
     * The real player object. Its type is not checked here, so a wrong object only fails when a
     * method is first called on it.
     */
    @NonNull
    private final Object originSimpleExoPlayer;

    SimpleExoPlayer(@NonNull Object originSimpleExoPlayer) {
        this.originSimpleExoPlayer = originSimpleExoPlayer;
    }

    /**
     * A null listener is passed to the library's addListener as null. A non-null listener is
     * wrapped in a proxy routed through EventListenerInvocationHandler. Each call creates a new
     * proxy, so adding the same SDK listener twice registers two distinct proxy objects.
     */
    @SuppressWarnings({"unchecked"})
    void addListener(@Nullable final EventListener listener) {
        try {
            final Class eventListenerClass = Class.forName(EVENT_LISTENER_REFERENCE);
            final Object wrappedListener = listener == null
                    ? null
                    : Proxy.newProxyInstance(
                    getClass().getClassLoader(),
                    new Class[]{eventListenerClass},
                    new EventListenerInvocationHandler(listener));
            new Reflection.MethodBuilder(originSimpleExoPlayer, "addListener")
                    .addParam(eventListenerClass, wrappedListener)
                    .execute();
        } catch (Exception e) {
            throw createException("addListener", e);
        }
    }

    /**
     * Uses the same wrapping as addListener, with VideoListenerInvocationHandler; a null listener
     * is passed as null.
     */
    @SuppressWarnings("SameParameterValue")
    void setVideoListener(@Nullable final VideoListener listener) {
        try {
            final Class videoListenerClass = Class.forName(VIDEO_LISTENER_REFERENCE);
            final Object wrappedListener = listener == null
                    ? null
                    : Proxy.newProxyInstance(
                    getClass().getClassLoader(),
                    new Class[]{videoListenerClass},
                    new VideoListenerInvocationHandler(listener));
            new Reflection.MethodBuilder(originSimpleExoPlayer, "setVideoListener")
                    .addParam(videoListenerClass, wrappedListener)
                    .execute();
        } catch (Exception e) {
            throw createException("setVideoListener", e);
        }
    }

    void setVideoSurface(@Nullable Surface surface) {
        try {
            new Reflection.MethodBuilder(originSimpleExoPlayer, "setVideoSurface")
                    .addParam(Surface.class, surface)
                    .execute();
        } catch (Exception e) {
            throw createException("setVideoSurface", e);
        }
    }

    /**
     * The SDK name differs from the library method it calls, which is setVideoSurfaceHolder.
     */
    void setSurfaceHolder(@Nullable SurfaceHolder surfaceHolder) {
        try {
            new Reflection.MethodBuilder(originSimpleExoPlayer, "setVideoSurfaceHolder")
                    .addParam(SurfaceHolder.class, surfaceHolder)
                    .execute();
        } catch (Exception e) {
            throw createException("setVideoSurfaceHolder", e);
        }
    }

    /**
     * The lookup uses primitive boolean.class so that it matches the primitive signature; the
     * value is boxed only to be passed along.
     */
    void setPlayWhenReady(boolean playWhenReady) {
        try {
            new Reflection.MethodBuilder(originSimpleExoPlayer, "setPlayWhenReady")
                    .addParam(boolean.class, playWhenReady)
                    .execute();
        } catch (Exception e) {
            throw createException("setPlayWhenReady", e);
        }
    }

    /**
     * The result is unboxed from Boolean. A null result would raise NullPointerException inside
     * the try, which is rethrown like any other failure.
     */
    boolean getPlayWhenReady() {
        try {
            return (Boolean) new Reflection.MethodBuilder(originSimpleExoPlayer, "getPlayWhenReady").execute();
        } catch (Exception e) {
            throw createException("getPlayWhenReady", e);
        }
    }

    void stop() {
        try {
            new Reflection.MethodBuilder(originSimpleExoPlayer, "stop").execute();
        } catch (Exception e) {
            throw createException("stop", e);
        }
    }

    /**
     * No library pause method is called; pausing only clears playWhenReady.
     */
    void pause() {
        setPlayWhenReady(false);
    }

    /**
     * The primitive long.class is needed to match the library's seekTo(long) signature.
     */
    void seekTo(long positionMs) {
        try {
            new Reflection.MethodBuilder(originSimpleExoPlayer, "seekTo")
                    .addParam(long.class, positionMs)
                    .execute();
        } catch (Exception e) {
            throw createException("seekTo", e);
        }
    }

    /**
     * Unboxed from Long, so a null or non-Long result ends up as IllegalStateException.
     */
    public long getCurrentPosition() {
        try {
            return (Long) new Reflection.MethodBuilder(originSimpleExoPlayer, "getCurrentPosition").execute();
        } catch (Exception e) {
            throw createException("getCurrentPosition", e);
        }
    }

    long getDuration() {
        try {
            return (Long) new Reflection.MethodBuilder(originSimpleExoPlayer, "getDuration").execute();
        } catch (Exception e) {
            throw createException("getDuration", e);
        }
    }

    void release() {
        try {
            new Reflection.MethodBuilder(originSimpleExoPlayer, "release").execute();
        } catch (Exception e) {
            throw createException("release", e);
        }
    }

    void setVolume(float volume) {
        try {
            new Reflection.MethodBuilder(originSimpleExoPlayer, "setVolume")
                    .addParam(float.class, volume)
                    .execute();
        } catch (Exception e) {
            throw createException("setVolume", e);
        }
    }

    float getVolume() {
        try {
            return (Float) new Reflection.MethodBuilder(originSimpleExoPlayer, "getVolume").execute();
        } catch (Exception e) {
            throw createException("getVolume", e);
        }
    }

    /**
     * Resolves the MediaSource interface by name as the declared parameter type. A new library
     * source object is built on every prepare call, and failures in buildOrigin are wrapped the
     * same way as failures in the call itself.
     */
    void prepare(@NonNull Marker.MediaSource mediaSource) {
        try {
            new Reflection.MethodBuilder(originSimpleExoPlayer, "prepare")
                    .addParam(Class.forName(Marker.MediaSource.REFERENCE), mediaSource.buildOrigin())
                    .execute();
        } catch (Exception e) {
            throw createException("prepare", e);
        }
    }

    /**
     * Keeps the original exception as the cause, so the reflective failure stays visible.
     */
    private static IllegalStateException createException(@NonNull String method, @NonNull Exception e) {
        return new IllegalStateException("Failed to call [" + method + "] method", e);
    }

    /**
     * SDK-side mirror of the library's video listener. VideoListenerInvocationHandler maps proxy
     * calls onto these methods by name.
     */
    interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();

        void onVideoTracksDisabled();
    }

    /**
     * Mirror of the library's player event listener. Library objects such as the timeline and
     * track data are passed as plain Object.
     */
    interface EventListener {
        void onTimelineChanged(@NonNull Object timeline, @Nullable Object manifest);

        void onTracksChanged(@NonNull Object trackGroups, @NonNull Object trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onRepeatModeChanged(int repeatMode);

        void onPlaybackParametersChanged(@NonNull Object playbackParameters);

        void onPlayerError(@NonNull ExoPlayerError error);

        void onPositionDiscontinuity();
    }
}
