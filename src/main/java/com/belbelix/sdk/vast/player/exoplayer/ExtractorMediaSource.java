/*
 * Describes an ExoPlayer extractor media source by holding its constructor arguments and creating
 * the real library object by reflection only when buildOrigin is called. newInstance first checks
 * that the library class can be found and returns null otherwise, so callers must handle that
 * case. buildOrigin asks the data source and extractors factory wrappers for their own library
 * objects. It also turns the optional SDK listener into a dynamic proxy of the library's listener
 * type, whose load errors reach the SDK listener through MediaSourceListenerInvocationHandler.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.Reflection;

import java.io.IOException;
import java.lang.reflect.Proxy;

final class ExtractorMediaSource implements Marker.MediaSource {

    /**
     * Fully qualified library class name, used both for the availability check and as the class to
     * construct reflectively.
     */
    @NonNull
    private static final String REFERENCE = "com.google.android.exoplayer2.source.ExtractorMediaSource";
    @NonNull
    private final Uri uri;
    @NonNull
    private final Marker.DataSourceFactory dataSourceFactory;
    @NonNull
    private final Marker.ExtractorsFactory extractorsFactory;
    @NonNull
    private final Handler eventHandler;
    @Nullable
    private final EventListener eventListener;

    /**
     * Private so that instances only come from newInstance, after the library class has been
     * found.
     */
    private ExtractorMediaSource(@NonNull Uri uri,
                                 @NonNull Marker.DataSourceFactory dataSourceFactory,
                                 @NonNull Marker.ExtractorsFactory extractorsFactory,
                                 @NonNull Handler eventHandler,
                                 @Nullable EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    private static boolean isAvailable() {
        return Reflection.classFound(REFERENCE);
    }

    /**
     * Returns null instead of throwing when the library class is absent. The arguments are stored
     * as given, and no library object is built until buildOrigin.
     */
    @Nullable
    static ExtractorMediaSource newInstance(@NonNull Uri uri,
                                            @NonNull Marker.DataSourceFactory dataSourceFactory,
                                            @NonNull Marker.ExtractorsFactory extractorsFactory,
                                            @NonNull Handler eventHandler,
                                            @Nullable EventListener eventListener) {
        if (isAvailable()) {
            return new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, eventHandler, eventListener);
        }
        return null;
    }

    /**
     * The parameter-type array and the argument array are matched by position, so their order must
     * follow the library constructor: Uri, DataSource.Factory, ExtractorsFactory, Handler,
     * EventListener. The listener argument is null when no listener was given, but its type is
     * still resolved by name. A class that cannot be resolved throws ClassNotFoundException, which
     * is a ReflectiveOperationException.
     */
    @NonNull
    @Override
    public Object buildOrigin() throws ReflectiveOperationException {
        final EventListenerWrapper eventListenerWrapper = new EventListenerWrapper(eventListener);
        return Reflection.instantiateClassWithConstructor(
                REFERENCE,
                new Class[]{
                        Uri.class,
                        Class.forName(Marker.DataSourceFactory.REFERENCE),
                        Class.forName(Marker.ExtractorsFactory.REFERENCE),
                        Handler.class,
                        eventListenerWrapper.getOriginClass()
                },
                new Object[]{
                        uri,
                        dataSourceFactory.buildOrigin(),
                        extractorsFactory.buildOrigin(),
                        eventHandler,
                        eventListenerWrapper.buildOrigin()
                });
    }

    /**
     * Callback interface for SDK code, so that it never touches the library's listener type. Only
     * load errors are reported.
     */
    public interface EventListener {

        void onLoadError(IOException error);
    }

    /**
     * Adapts the optional SDK listener into an object implementing the library's nested
     * EventListener interface.
     */
    @SuppressWarnings({"NullableProblems"})
    private static class EventListenerWrapper {

        @NonNull
        private static final String REFERENCE =
                "com.google.android.exoplayer2.source.ExtractorMediaSource$EventListener";
        @Nullable
        private final EventListener eventListener;

        private EventListenerWrapper(@Nullable EventListener eventListener) {
            this.eventListener = eventListener;
        }

        @NonNull
        private Class getOriginClass() throws ClassNotFoundException {
            return Class.forName(REFERENCE);
        }

        // Yields null when no listener was given, so the library receives a null listener.
        // Otherwise it builds a proxy implementing the library interface, loaded with this class's
        // loader, whose calls go to MediaSourceListenerInvocationHandler.
        @Nullable
        public Object buildOrigin() throws ReflectiveOperationException {
            return eventListener == null
                    ? null
                    : Proxy.newProxyInstance(
                    getClass().getClassLoader(),
                    new Class[]{Class.forName(REFERENCE)},
                    new MediaSourceListenerInvocationHandler(eventListener));
        }
    }
}
