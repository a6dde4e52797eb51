/*
 * Groups marker interfaces for wrappers around ExoPlayer types that are reached only by
 * reflection. Each nested interface pairs buildOrigin, which creates the real library object, with
 * a REFERENCE constant naming the library type that the object must satisfy. Callers such as
 * SimpleExoPlayer.prepare resolve the declared parameter type from REFERENCE and pass the built
 * object as the argument.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

@SuppressWarnings("unused")
final class Marker {

    /**
     * Holder class only; it is never instantiated.
     */
    private Marker() {
    }

    /**
     * Contract shared by the wrappers: buildOrigin returns a newly built library object and throws
     * when a reflective lookup or construction fails.
     */
    interface ReflectionWrapper {
        @NonNull
        Object buildOrigin() throws ReflectiveOperationException;
    }

    interface MediaSource extends ReflectionWrapper {
        @NonNull
        String REFERENCE = "com.google.android.exoplayer2.source.MediaSource";
    }

    interface TrackSelector extends ReflectionWrapper {
        @NonNull
        String REFERENCE = "com.google.android.exoplayer2.trackselection.TrackSelector";
    }

    interface TrackSelectionFactory extends ReflectionWrapper {
        @NonNull
        String REFERENCE =
                "com.google.android.exoplayer2.trackselection.TrackSelection$Factory";
    }

    interface DataSourceFactory extends ReflectionWrapper {
        @NonNull
        String REFERENCE = "com.google.android.exoplayer2.upstream.DataSource$Factory";
    }

    interface ExtractorsFactory extends ReflectionWrapper {
        @NonNull
        String REFERENCE = "com.google.android.exoplayer2.extractor.ExtractorsFactory";
    }

    interface BandwidthMeter extends ReflectionWrapper {
        @NonNull
        String REFERENCE = "com.google.android.exoplayer2.upstream.BandwidthMeter";
    }

    interface TransferListener extends ReflectionWrapper {
        @NonNull
        String REFERENCE = "com.google.android.exoplayer2.upstream.TransferListener";
    }
}
