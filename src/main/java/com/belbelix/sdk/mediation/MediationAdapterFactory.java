package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;

import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;

/**
 * Builds the adapter a mediation command asks for
 *
 * @param <A> the kind of adapter
 */
public abstract class MediationAdapterFactory<A> {

    /**
     * An adapter of a mediated network that loads its own ad
     */
    @NonNull
    public abstract A build(@NonNull GetClientAdCommand command) throws InvalidConfigurationException;

    /**
     * An adapter that shows the ad the server sent
     */
    @NonNull
    public abstract A build(@NonNull ShowAdCommand command) throws InvalidConfigurationException;

    /**
     * An adapter that fetches the ad from the server first
     */
    @NonNull
    public abstract A build(@NonNull GetServerAdCommand command) throws InvalidConfigurationException;
}
