/*
 * Handles calls made on a proxy of the library's video listener, created in
 * SimpleExoPlayer.setVideoListener, and forwards each known callback to the SDK VideoListener by
 * method name.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

@SuppressWarnings({"NullableProblems"})
final class VideoListenerInvocationHandler implements InvocationHandler {

    // These names must equal the library's method names exactly, because matching ignores
    // parameter types.
    @NonNull
    private static final String ON_VIDEO_SIZE_CHANGED = "onVideoSizeChanged";
    @NonNull
    private static final String ON_RENDERED_FIRST_FRAME = "onRenderedFirstFrame";
    @NonNull
    private static final String ON_VIDEO_TRACKS_DISABLED = "onVideoTracksDisabled";
    @NonNull
    private final SimpleExoPlayer.VideoListener listener;

    VideoListenerInvocationHandler(@NonNull SimpleExoPlayer.VideoListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(@NonNull Object proxy, @NonNull Method method, @NonNull Object[] args)
            throws Throwable {
        final String methodName = method.getName();
        switch (methodName) {
            case ON_VIDEO_SIZE_CHANGED:
                // Reflection delivers primitive arguments boxed, so they are cast back to Integer
                // and Float and unboxed. Positions 0 to 3 are width, height, unapplied rotation
                // and pixel ratio, in the library's parameter order.
                listener.onVideoSizeChanged(
                        ((Integer) args[0]), (Integer) args[1],
                        (Integer) args[2], (Float) args[3]);
                break;
            case ON_RENDERED_FIRST_FRAME:
                listener.onRenderedFirstFrame();
                break;
            case ON_VIDEO_TRACKS_DISABLED:
                listener.onVideoTracksDisabled();
                break;
            // Library methods not listed here throw, and so do Object methods such as toString,
            // hashCode or equals called on the proxy.
            default:
                throw new IllegalArgumentException("Unknown method [" + methodName + "] was called");
        }
        // null is an acceptable return value because every handled method is void.
        return null;
    }
}
