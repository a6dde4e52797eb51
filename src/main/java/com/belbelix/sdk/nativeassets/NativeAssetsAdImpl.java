/*
 * buildMediationAdapter turns each mediation command into an adapter through a new AdapterFactory.
 * Client commands always fail and show commands become BelbelixNativeAssetsAdapter. Server
 * commands become ServerAdNativeAssetsMediationAdapter, which gets the same factory back to build
 * the show command it fetches. View registration calls go to the current adapter once there is
 * one, and the notify methods pass events on to the app's callback.
 */
package com.belbelix.sdk.nativeassets;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.View;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.http.HttpClient;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * A native-assets ad filled through mediation: the server's own ads (showAd, or fetched with
 * getAd) are shown by BelbelixNativeAssetsAdapter; the SDK carries no adapter of a client network
 * for this kind of ad
 */
class NativeAssetsAdImpl extends BaseAd<NativeAssetsMediationAdapter> implements NativeAssetsAd {

    /**
     * Empty: this ad offers no client network adapter, and BaseAd receives this set as its
     * available adapters.
     */
    @NonNull
    private static final Set<String> AVAILABLE_ADAPTERS = Collections.emptySet();

    @NonNull
    private final NativeAssetsConfig config;

    @Nullable
    private NativeAssetsAdCallback callback;

    NativeAssetsAdImpl(@NonNull Context context, @NonNull String adUnitId, @NonNull NativeAssetsConfig config) {
        // Storage is looked up per ad unit id and AdType.NATIVE.
        super(context, adUnitId, AdType.NATIVE, BannerSize.BANNER_SIZE_INTERSTITIAL, AVAILABLE_ADAPTERS,
                AdUnitStorage.getInstance(adUnitId, AdType.NATIVE));
        this.config = config;
    }

    /**
     * Hands a ready ad over again (the one a pool kept); else loads one
     */
    @UiThread
    @Override
    public void loadAd() {
        // Not ready yet: BaseAd runs its own load.
        if (!isReady()) {
            super.loadAd();
            return;
        }
        // Posted rather than called, so the callback runs after loadAd has returned;
        // NativeAssetsAdPool sets the callback before calling loadAd, so it is in place by then.
        UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                notifyOnAdLoaded();
            }
        });
    }

    /**
     * Loads a new ad, even when one is ready
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    @Override
    public void reloadAd() {
        // Skips the isReady check of loadAd.
        super.loadAd();
    }

    @Nullable
    @Override
    public NativeAssetsAdCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(@Nullable NativeAssetsAdCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public NativeAssetsConfig getConfig() {
        return config;
    }

    @Override
    public void registerViewForImpression(@NonNull View view) {
        // With no adapter, the call is dropped and the view is not tracked; nothing retries it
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

    @NonNull
    @Override
    protected NativeAssetsMediationAdapter buildMediationAdapter(@NonNull MediationCommand command)
            throws InvalidConfigurationException {
        // Each command gets its own listener bound to it, and a factory that uses that listener.
        return command.buildMediationAdapter(new AdapterFactory(new MediationAdapterListener(command)));
    }

    @Override
    protected void notifyOnAdLoaded() {
        // Assets are read only when the ad is ready. onAdLoaded is skipped without a callback, and
        // also when the adapter has no assets, as a ServerAd adapter has none before its inner
        // adapter exists.
        final NativeAssets nativeAssets = isReady() ? adapter.getNativeAssets() : null;
        if (callback != null && nativeAssets != null) {
            callback.onAdLoaded(this, nativeAssets);
        }
    }

    @Override
    protected void notifyOnAdFailed(@NonNull ResponseStatus status) {
        if (callback != null) {
            callback.onAdFailed(this, status);
        }
    }

    @Override
    protected void notifyOnAdOpened() {
        if (callback != null) {
            callback.onAdOpened(this);
        }
    }

    @Override
    protected void notifyOnAdClicked() {
        if (callback != null) {
            callback.onAdClicked(this);
        }
    }

    @Override
    protected void notifyOnAdClosed() {
        // the app closes its own views: there is nothing to tell
    }

    /**
     * All behaviour comes from BaseMediationAdapterListener, bound to this ad and one command.
     */
    private final class MediationAdapterListener
            extends BaseMediationAdapterListener<NativeAssetsMediationAdapter, NativeAssetsAdImpl>
            implements NativeAssetsMediationListener {

        private MediationAdapterListener(@NonNull MediationCommand command) {
            super(NativeAssetsAdImpl.this, command);
        }
    }

    /**
     * Inner, so it can use the ad's context, storage, unit id and request fields.
     */
    private final class AdapterFactory extends MediationAdapterFactory<NativeAssetsMediationAdapter> {

        @NonNull
        private final NativeAssetsMediationListener listener;

        private AdapterFactory(@NonNull NativeAssetsMediationListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public NativeAssetsMediationAdapter build(@NonNull GetClientAdCommand command)
                throws InvalidConfigurationException {
            // Always throws: there is no client network adapter for native assets.
            throw new InvalidConfigurationException("No native-assets adapter for network " + command.getAdNetworkId());
        }

        @NonNull
        @Override
        public NativeAssetsMediationAdapter build(@NonNull ShowAdCommand command)
                throws InvalidConfigurationException {
            // Checked first so the adapter never gets null native data.
            if (command.getNativeData() == null) {
                throw new InvalidConfigurationException("The command has no native data to show");
            }
            return new BelbelixNativeAssetsAdapter(context, command.getNativeData(), command.getCallbacks(),
                    adUnitStorage, new NativeAdResourceLoaderOptions(), listener, new ViewImpressionTrackerManager());
        }

        @NonNull
        @Override
        public NativeAssetsMediationAdapter build(@NonNull GetServerAdCommand command)
                throws InvalidConfigurationException {
            final String requestData = command.getRequestData();
            // Both the request data and the mediation token must be non-empty; TextUtils.isEmpty
            // counts null as empty.
            if (TextUtils.isEmpty(requestData) || TextUtils.isEmpty(command.getMediationToken())) {
                throw new InvalidConfigurationException("Not all mandatory parameters are present");
            }
            // The fetch call carries this ad's unit id, adapter set, type, size and storage, plus
            // the command's token and request data.
            final GetAdCall call = new GetAdCall(adUnitId, availableAdapters, adType, bannerSize,
                    command.getMediationToken(), requestData, adUnitStorage, new HttpClient());
            // Passing this factory back means the ShowAdCommand the server returns is built by
            // build(ShowAdCommand) above, with the same listener.
            return new ServerAdNativeAssetsMediationAdapter(context, command, new GetAdLoadable(context, call),
                    listener, this);
        }
    }
}
