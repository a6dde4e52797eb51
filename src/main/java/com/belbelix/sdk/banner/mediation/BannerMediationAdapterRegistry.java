package com.belbelix.sdk.banner.mediation;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationLogger;

import java.util.Collections;
import java.util.Set;

/**
 * The mediated networks whose banners the SDK can show itself. It carries no network's adapter,
 * so every client network command is answered "no such network" and mediation goes on with the
 * next command.
 */
public final class BannerMediationAdapterRegistry {

    private BannerMediationAdapterRegistry() {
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
    public static BannerMediationAdapter build(@NonNull String adNetworkId,
                                               @NonNull Activity activity,
                                               @NonNull ViewGroup containerView,
                                               @NonNull AdRequestData adRequestData,
                                               @NonNull BannerMediationListener listener,
                                               @NonNull MediationLogger logger)
            throws InvalidConfigurationException {
        throw new InvalidConfigurationException("No such network: " + adNetworkId);
    }
}
