/*
 * Builds ExoPlayer's factories by reflection, with no compile-time reference to ExoPlayer classes.
 * buildOrigin first makes the HTTP factory from the user agent, then passes it with the context to
 * the default factory's constructor. That constructor's second parameter type is looked up by the
 * name in Marker.DataSourceFactory.REFERENCE.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.Reflection;

/**
 * Builds ExoPlayer's DefaultDataSourceFactory, which reads local files and, through a
 * DefaultHttpDataSourceFactory with the given user agent, http(s) URLs.
 */
final class DefaultDataSourceFactory implements Marker.DataSourceFactory {

    @NonNull
    private static final String REFERENCE = "com.google.android.exoplayer2.upstream.DefaultDataSourceFactory";
    @NonNull
    private static final String HTTP_REFERENCE = "com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory";
    @NonNull
    private final Context context;
    @Nullable
    private final String userAgent;

    DefaultDataSourceFactory(@NonNull Context context, @Nullable String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    @NonNull
    @Override
    public Object buildOrigin() throws ReflectiveOperationException {
        // The constructor taking one String is chosen, and userAgent, which may be null, is passed
        // as that argument as it is.
        final Object httpFactory = Reflection.instantiateClassWithConstructor(
                HTTP_REFERENCE, new Class[]{String.class}, new Object[]{userAgent});
        // The parameter types name the constructor that takes Context and the data source factory
        // interface, not the HTTP factory's own class; Class.forName throws
        // ClassNotFoundException, a ReflectiveOperationException, when that interface is absent.
        return Reflection.instantiateClassWithConstructor(
                REFERENCE,
                new Class[]{Context.class, Class.forName(Marker.DataSourceFactory.REFERENCE)},
                new Object[]{context, httpFactory});
    }
}
