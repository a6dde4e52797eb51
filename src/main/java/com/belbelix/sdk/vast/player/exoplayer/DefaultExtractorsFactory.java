/*
 * Reaches ExoPlayer's extractors factory only by its class name, through its no-argument
 * constructor, and hands it back as a plain Object.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

import com.belbelix.sdk.vast.util.Reflection;

/**
 * Builds ExoPlayer's DefaultExtractorsFactory, which reads the usual media containers.
 */
final class DefaultExtractorsFactory implements Marker.ExtractorsFactory {

    @NonNull
    private static final String REFERENCE = "com.google.android.exoplayer2.extractor.DefaultExtractorsFactory";

    @NonNull
    @Override
    public Object buildOrigin() throws ReflectiveOperationException {
        return Reflection.instantiateClassWithEmptyConstructor(REFERENCE);
    }
}
