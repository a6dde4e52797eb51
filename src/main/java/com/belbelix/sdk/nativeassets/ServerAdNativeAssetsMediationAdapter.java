/*
 * Extends ServerAdMediationAdapter, handing it the context, command, GetAdLoadable and listener.
 * It supplies initBelbelixAdapter, which turns a ShowAdCommand into the inner adapter by asking
 * the factory it was given. Every NativeAssetsMediationAdapter method forwards to that inner
 * adapter, kept in the inherited adapter field, and does nothing until it is set.
 */
package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.network.GetAdLoadable;

import java.util.Collection;

/**
 * A native-assets ad that the ad server sends on request (getAd); the fetched show command is
 * built by the ad's adapter factory
 */
class ServerAdNativeAssetsMediationAdapter
        extends ServerAdMediationAdapter<NativeAssetsMediationListener, NativeAssetsMediationAdapter>
        implements NativeAssetsMediationAdapter {

    /**
     * In NativeAssetsAdImpl this is the ad's own AdapterFactory, so a fetched show command becomes
     * a BelbelixNativeAssetsAdapter, or fails as that factory's build does.
     */
    @NonNull
    private final MediationAdapterFactory<NativeAssetsMediationAdapter> factory;

    ServerAdNativeAssetsMediationAdapter(@NonNull Context context,
                                         @NonNull GetServerAdCommand command,
                                         @NonNull GetAdLoadable getAdLoadable,
                                         @NonNull NativeAssetsMediationListener mediationListener,
                                         @NonNull MediationAdapterFactory<NativeAssetsMediationAdapter> factory) {
        super(context, command, getAdLoadable, mediationListener);
        this.factory = factory;
    }

    @Override
    protected NativeAssetsMediationAdapter initBelbelixAdapter(@NonNull ShowAdCommand showAdCommand)
            throws InvalidConfigurationException {
        // An InvalidConfigurationException from the factory, such as for a command with no native
        // data, is thrown on to the caller.
        return factory.build(showAdCommand);
    }

    @Override
    public void registerViewForImpression(@NonNull View view) {
        // Before the inner adapter exists the view is not registered, and the call is not kept for
        // later.
        if (adapter != null) {
            adapter.registerViewForImpression(view);
        }
    }

    @Override
    public void registerViewsForClick(@NonNull Collection<View> views) {
        if (adapter != null) {
            adapter.registerViewsForClick(views);
        }
    }

    @Override
    public void registerAdChoiceViewForClick(@NonNull View view) {
        if (adapter != null) {
            adapter.registerAdChoiceViewForClick(view);
        }
    }

    @Override
    public void unregisterViews() {
        if (adapter != null) {
            adapter.unregisterViews();
        }
    }

    @Override
    public void registerClick() {
        // Clicks and impressions recorded before the inner adapter exists are lost, not queued.
        if (adapter != null) {
            adapter.registerClick();
        }
    }

    @Override
    public void registerImpression() {
        if (adapter != null) {
            adapter.registerImpression();
        }
    }

    @Override
    public void performClick() {
        if (adapter != null) {
            adapter.performClick();
        }
    }

    @Nullable
    @Override
    public NativeAssets getNativeAssets() {
        // Null until the inner adapter exists, which makes NativeAssetsAdImpl skip onAdLoaded.
        return adapter == null ? null : adapter.getNativeAssets();
    }
}
