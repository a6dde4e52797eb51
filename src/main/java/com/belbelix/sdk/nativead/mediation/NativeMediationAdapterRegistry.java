package com.belbelix.sdk.nativead.mediation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.nativead.NativeAdConfig;

import java.util.Collections;
import java.util.Set;

/**
 * The mediated networks whose native ads the SDK can render itself. It carries no network's
 * adapter, so every client network command is answered "no such network" and mediation goes on
 * with the next command.
 */
public final class NativeMediationAdapterRegistry {

    private NativeMediationAdapterRegistry() {
        // no instance
    }

    /**
     * The ids of the networks there are adapters for, sent with every request
     */
    @NonNull
    public static Set<String> getAvailableAdapters() {
        return Collections.emptySet();
    }

    @NonNull
    public static NativeMediationAdapter build(@NonNull String adNetworkId,
                                               @NonNull Context context,
                                               @NonNull AdRequestData adRequestData,
                                               boolean videoAllowed,
                                               @NonNull NativeMediationListener listener,
                                               @NonNull MediationLogger logger,
                                               @Nullable NativeAdConfig nativeAdConfig)
            throws InvalidConfigurationException {
        throw new InvalidConfigurationException("No such network: " + adNetworkId);
    }
}
