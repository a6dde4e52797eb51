package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the ad server is: the handshake address is a setting (the system property
 * {@value #HANDSHAKE_URL_PROPERTY}), and each ad unit's API address comes with its handshake
 */
public final class EndpointMap {

    public static final String HANDSHAKE_URL_PROPERTY = "belbelix.handshake.url";

    @NonNull
    private static final EndpointMap INSTANCE = new EndpointMap();

    @NonNull
    private final Map<String, String> endpoints = new HashMap<>();

    private EndpointMap() {
    }

    /**
     * The handshake server's address, without a trailing slash, or null when it isn't set
     */
    @Nullable
    public static String getHandshakeUrl() {
        return System.getProperty(HANDSHAKE_URL_PROPERTY);
    }

    @NonNull
    public static EndpointMap getInstance() {
        return INSTANCE;
    }

    @Nullable
    public synchronized String getEndpoint(@NonNull String adUnitId) {
        return endpoints.get(adUnitId);
    }

    public synchronized void setEndpoint(@NonNull String adUnitId, @Nullable String endpoint) {
        endpoints.put(adUnitId, endpoint);
    }
}
