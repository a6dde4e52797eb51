package com.belbelix.sdk.base;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.network.parsers.HandshakeResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * What the SDK knows of one ad unit: its handshake with the ad server and the settings that came
 * with it, kept for as long as the app runs
 */
public final class AdUnitStorage {

    static final long DEFAULT_AD_TTL_MILLIS = 30 * 60 * 1000; // 30 minutes

    @NonNull
    private static final Map<String, AdUnitStorage> INSTANCES = new HashMap<>();

    @Nullable
    private Handshake handshake;
    @Nullable
    private DoNotDisturb doNotDisturb;
    @Nullable
    private HandshakeResponse settings;
    @Nullable
    private DynamicLayoutTemplate dynamicLayoutTemplate;

    private AdUnitStorage() {
    }

    @NonNull
    public static synchronized AdUnitStorage getInstance(@NonNull String adUnitId, @NonNull AdType adType) {
        final String key = adType + "/" + adUnitId;
        AdUnitStorage storage = INSTANCES.get(key);
        if (storage == null) {
            storage = new AdUnitStorage();
            INSTANCES.put(key, storage);
        }
        return storage;
    }

    /**
     * Keeps what a handshake brought
     */
    public synchronized void update(@NonNull HandshakeResponse response) {
        handshake = response.handshake;
        doNotDisturb = response.doNotDisturb;
        settings = response;
    }

    @Nullable
    public synchronized String getHandshakeKey() {
        return handshake == null ? null : handshake.getKey();
    }

    /**
     * Whether a (new) handshake is needed before calling the ad server
     */
    public synchronized boolean isHandshakeExpired() {
        return handshake == null || handshake.isExpired();
    }

    /**
     * Forgets the handshake key, so that the next call makes a new handshake
     */
    public synchronized void resetHandshake() {
        if (handshake != null) {
            handshake.resetHandshakeKey();
        }
    }

    /**
     * Whether the ad server asked for no ads for now
     */
    public synchronized boolean isDoNotDisturb() {
        return doNotDisturb != null && doNotDisturb.isDoNotDisturb();
    }

    @Nullable
    public synchronized HandshakeResponse getSettings() {
        return settings;
    }

    @NonNull
    public synchronized ImpressionOptions getImpressionOptions() {
        return settings != null && settings.impressionOptions != null
                ? settings.impressionOptions : new ImpressionOptions(50, 1000);
    }

    /**
     * Whether an ad loaded at that time (SystemClock.elapsedRealtime) is too old to show
     */
    public synchronized boolean isTtlExpired(long loadedTimeMillis) {
        final long ttlMillis = settings != null && settings.adTtlMillis != null
                ? settings.adTtlMillis : DEFAULT_AD_TTL_MILLIS;
        return SystemClock.elapsedRealtime() - loadedTimeMillis > ttlMillis;
    }

    @Nullable
    public synchronized DynamicLayoutTemplate getDynamicLayoutTemplate() {
        return dynamicLayoutTemplate;
    }

    public synchronized void setDynamicLayoutTemplate(@Nullable DynamicLayoutTemplate dynamicLayoutTemplate) {
        this.dynamicLayoutTemplate = dynamicLayoutTemplate;
    }
}
