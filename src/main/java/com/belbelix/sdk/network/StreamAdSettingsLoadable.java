/*
 * Gets an in-feed ad unit's settings on a loader thread and exposes them as ad positions and pool
 * settings. When the stored handshake has expired, load runs a fresh handshake, which also stores
 * its answer. Otherwise it takes the stored settings. The getters read the result afterwards;
 * before load, or when no settings are set, they fall back to null positions and pool settings
 * that hold no values.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.Capacity;
import com.belbelix.sdk.base.InFeedAdPoolSettings;
import com.belbelix.sdk.base.InFeedCapacity;
import com.belbelix.sdk.base.StreamAdPositioning;
import com.belbelix.sdk.network.parsers.HandshakeResponse;

import java.io.IOException;

/**
 * Loads an in-feed ad unit's settings through its handshake (or takes those of a handshake that
 * is still valid): where ads go in the list, and the ad pool's capacity and ad lifetime
 */
public class StreamAdSettingsLoadable implements Loader.Loadable {

    @NonNull
    private final Context context;
    @NonNull
    private final AdUnitStorage adUnitStorage;
    @NonNull
    private final HandshakeCall handshakeCall;
    /**
     * Volatile because cancelLoad and the loader read and write it from different threads.
     */
    private volatile boolean isCanceled;
    @Nullable
    private volatile HandshakeResponse settings;

    public StreamAdSettingsLoadable(@NonNull Context context, @NonNull AdUnitStorage adUnitStorage,
                                    @NonNull HandshakeCall handshakeCall) {
        this.context = context;
        this.adUnitStorage = adUnitStorage;
        this.handshakeCall = handshakeCall;
    }

    /**
     * The ad positions, or null when the server gave none
     */
    @Nullable
    public StreamAdPositioning getStreamAdPositioning() {
        // Null both before any settings are set and when the answer had no stream section.
        return settings == null ? null : settings.streamAdPositioning;
    }

    @NonNull
    public InFeedAdPoolSettings getInFeedAdPoolSettings() {
        // Read once into a local, since the volatile field could change between the null check and
        // the reads below.
        final HandshakeResponse response = settings;
        if (response == null) {
            // With no settings, the pool settings have neither an ad lifetime nor a capacity.
            return new InFeedAdPoolSettings(null, null);
        }
        final Capacity capacity = response.capacity;
        // adTtlMillis is already in milliseconds. min and max come from capacity when present, and
        // maxVideo is passed even without a capacity.
        return new InFeedAdPoolSettings(response.adTtlMillis, new InFeedCapacity(
                capacity == null ? null : capacity.min,
                capacity == null ? null : capacity.max,
                response.maxVideo));
    }

    @Override
    public void cancelLoad() {
        isCanceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return isCanceled;
    }

    @WorkerThread
    @Override
    public void load() throws IOException {
        // An expired handshake means a network call through HandshakeCall, which also stores the
        // answer. Otherwise the stored settings are used with no call. An IOException leaves
        // settings as they were.
        settings = adUnitStorage.isHandshakeExpired() ? handshakeCall.execute(context) : adUnitStorage.getSettings();
    }
}
