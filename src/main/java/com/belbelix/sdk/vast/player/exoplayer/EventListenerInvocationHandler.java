/*
 * Passes calls that a java.lang.reflect.Proxy makes on its handler to a
 * SimpleExoPlayer.EventListener, choosing the target by the called method's name alone. Each of
 * the eight known names maps to one listener method, with the Object array of arguments cast or
 * passed on as is, and the player error first wrapped in ExoPlayerError. Every handled call
 * returns null, which a proxy accepts only for methods declared void.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

@SuppressWarnings({"NullableProblems"})
final class EventListenerInvocationHandler implements InvocationHandler {

    // Dispatch compares only these names, so they must match the proxied interface's method names
    // exactly; parameter types are never checked, and overloads sharing a name would all land in
    // the same case.
    @NonNull
    private static final String ON_TIMELINE_CHANGED = "onTimelineChanged";
    @NonNull
    private static final String ON_TRACKS_CHANGED = "onTracksChanged";
    @NonNull
    private static final String ON_LOADING_CHANGED = "onLoadingChanged";
    @NonNull
    private static final String ON_PLAYER_STATE_CHANGED = "onPlayerStateChanged";
    @NonNull
    private static final String ON_REPEAT_MODE_CHANGED = "onRepeatModeChanged";
    @NonNull
    private static final String ON_PLAYBACK_PARAMETERS_CHANGED = "onPlaybackParametersChanged";
    @NonNull
    private static final String ON_PLAYER_ERROR = "onPlayerError";
    @NonNull
    private static final String ON_POSITION_DISCONTINUITY = "onPositionDiscontinuity";
    // Receives every dispatched callback and is fixed at construction.
    @NonNull
    private final SimpleExoPlayer.EventListener listener;

    EventListenerInvocationHandler(@NonNull SimpleExoPlayer.EventListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(@NonNull Object proxy, @NonNull Method method, @NonNull Object[] args)
            throws Throwable {
        final String methodName = method.getName();
        switch (methodName) {
            case ON_TIMELINE_CHANGED:
                // Timeline, manifest, track groups and selections stay plain Objects and reach the
                // listener without any cast.
                listener.onTimelineChanged(args[0], args[1]);
                break;
            case ON_TRACKS_CHANGED:
                listener.onTracksChanged(args[0], args[1]);
                break;
            case ON_LOADING_CHANGED:
                // Unboxing casts, so a null or wrongly typed argument throws NullPointerException
                // or ClassCastException out of invoke.
                listener.onLoadingChanged((Boolean) args[0]);
                break;
            case ON_PLAYER_STATE_CHANGED:
                listener.onPlayerStateChanged((Boolean) args[0], (Integer) args[1]);
                break;
            case ON_REPEAT_MODE_CHANGED:
                listener.onRepeatModeChanged((Integer) args[0]);
                break;
            case ON_PLAYBACK_PARAMETERS_CHANGED:
                listener.onPlaybackParametersChanged(args[0]);
                break;
            case ON_PLAYER_ERROR:
                // The first argument must be a Throwable; wrapping it means the listener sees
                // ExoPlayerError rather than the player's own exception type.
                listener.onPlayerError(new ExoPlayerError((Throwable) args[0]));
                break;
            case ON_POSITION_DISCONTINUITY:
                listener.onPositionDiscontinuity();
                break;
            default:
                // Any other name fails here, including equals, hashCode and toString called on the
                // proxy.
                throw new IllegalArgumentException("Unknown method [" + methodName + "] was called");
        }
        return null;
    }
}
