/*
 * Receives calls made on a proxy of the library's media source event listener and forwards load
 * errors to the SDK listener held by ExtractorMediaSource.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

@SuppressWarnings({"NullableProblems"})
final class MediaSourceListenerInvocationHandler implements InvocationHandler {

    @NonNull
    private static final String ON_LOAD_ERROR = "onLoadError";
    @NonNull
    private final ExtractorMediaSource.EventListener eventListener;

    MediaSourceListenerInvocationHandler(@NonNull ExtractorMediaSource.EventListener eventListener) {
        this.eventListener = eventListener;
    }

    // Dispatches on the method name alone and casts the first argument of onLoadError to
    // IOException. Any other name throws IllegalArgumentException, including Object methods such
    // as toString, hashCode or equals called on the proxy. Returning null fits the void listener
    // methods.
    @Override
    public Object invoke(@NonNull Object proxy, @NonNull Method method, @NonNull Object[] args)
            throws Throwable {
        final String methodName = method.getName();
        switch (methodName) {
            case ON_LOAD_ERROR:
                eventListener.onLoadError((IOException) args[0]);
                break;
            default:
                throw new IllegalArgumentException("Unknown method [" + methodName + "] was called");
        }
        return null;
    }
}
