/*
 * Mediation adapter that loads a native ad's resources through NativeAdResourceLoader, times the
 * CDN phase with a Latency builder and reports results to the mediation listener. loadAd starts
 * the loader, which calls back onAllResourceLoaded or onFailedToLoad; on success the stored
 * NativeAdData is replaced with one carrying the loaded data. Views registered for impression go
 * to the tracker manager, which reports back through recordImpression. Clicks on registered views
 * report the click and open the destination URL. Once invalidateAd runs, the isDestroyed flag
 * makes loading, loader callbacks and click and impression reports return early.
 */
package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.internal.listeners.OpenUrlClickListener;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.mediation.Latent;
import com.belbelix.sdk.mediation.StandaloneVisibilityChecker;
import com.belbelix.sdk.mediation.ViewImpressionTracker;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoader;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;
import com.belbelix.sdk.nativeassets.model.AdChoice;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.network.parsers.Callbacks;

import java.io.IOException;
import java.util.Collection;

class BelbelixNativeAssetsAdapter implements NativeAssetsMediationAdapter, ViewImpressionTracker.Listener,
                                              View.OnClickListener,
                                              NativeAdResourceLoader.Listener, Latent {

    @NonNull
    private final Context context;

    /**
     * Not final: it is replaced by the rebuilt data once resources load.
     */
    @NonNull
    private NativeAdData nativeAdData;

    @NonNull
    private final NativeAdResourceLoaderOptions options;

    @NonNull
    private final Latency.Builder latency;

    @NonNull
    private final VisibilityChecker visibilityChecker;

    @NonNull
    private final ViewImpressionTrackerManager impressionTrackerManager;

    @NonNull
    private final NativeAdResourceLoader resourceLoader;

    @NonNull
    private final NativeAssetsMediationListener mediationListener;

    @NonNull
    private final Callbacks callbacks;

    @NonNull
    private final AdUnitStorage adUnitStorage;

    /**
     * Set by invalidateAd and never cleared, so an invalidated adapter cannot be reused.
     */
    private boolean isDestroyed;

    BelbelixNativeAssetsAdapter(@NonNull Context context,
                                 @NonNull NativeAdData nativeAdData,
                                 @NonNull Callbacks callbacks,
                                 @NonNull AdUnitStorage adUnitStorage,
                                 @NonNull NativeAdResourceLoaderOptions options,
                                 @NonNull NativeAssetsMediationListener mediationListener,
                                 @NonNull ViewImpressionTrackerManager impressionTrackerManager) {
        // Supplies a real loader, a new Latency.Builder and a standalone visibility checker; the
        // other constructor takes them as arguments so tests can pass their own.
        this(context, nativeAdData, callbacks, options, new NativeAdResourceLoader(context),
             new Latency.Builder(), new StandaloneVisibilityChecker(), adUnitStorage,
             mediationListener, impressionTrackerManager);
    }

    @VisibleForTesting
    BelbelixNativeAssetsAdapter(@NonNull Context context,
                                 @NonNull NativeAdData nativeAdData,
                                 @NonNull Callbacks callbacks,
                                 @NonNull NativeAdResourceLoaderOptions options,
                                 @NonNull NativeAdResourceLoader resourceLoader,
                                 @NonNull Latency.Builder latency,
                                 @NonNull VisibilityChecker visibilityChecker,
                                 @NonNull AdUnitStorage adUnitStorage,
                                 @NonNull NativeAssetsMediationListener mediationListener,
                                 @NonNull ViewImpressionTrackerManager impressionTrackerManager) {

        this.context = context;
        this.nativeAdData = nativeAdData;
        this.options = options;
        this.resourceLoader = resourceLoader;
        this.latency = latency;
        this.visibilityChecker = visibilityChecker;
        this.adUnitStorage = adUnitStorage;
        this.callbacks = callbacks;
        this.mediationListener = mediationListener;
        this.impressionTrackerManager = impressionTrackerManager;
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
        //do nothing
    }

    @Override
    public void onActivityDestroyed() {
        // Destruction of the activity is treated as final invalidation.
        invalidateAd();
    }

    @Override
    public void loadAd() {
        if (isDestroyed) {
            return;
        }

        mediationListener.onStartLoad();

        // The CDN measure spans from here to whichever loader callback arrives.
        latency.startCdnMeasure();
        // The loader gets a new AdData built from the stored one, and this adapter is the listener
        // for its result.
        NativeAdData.AdData adData = new NativeAdData.AdData.Builder(nativeAdData.adData).build();
        resourceLoader.load(adData, options, this);

    }

    @Override
    public void interruptLoadAd() {
        if (isDestroyed) {
            return;
        }
        // Invalidating before reporting failure makes any late loader callback return early.
        invalidateAd();
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        // The flag is set before the loader is released, so callbacks arriving afterwards are
        // dropped; unregisterViews clears the whole tracker manager it was given.
        isDestroyed = true;
        unregisterViews();
        resourceLoader.release();
    }

    @Override
    public void onAllResourceLoaded(@NonNull NativeAdData.AdData adData) {
        if (isDestroyed) {
            return;
        }

        // The measure stops on both the success path and the failure path, so latency covers only
        // the loading.
        latency.stopCdnMeasure();

        NativeAdData newAdData = nativeAdData.newBuilder()
                                             .setAdData(adData)
                                             .build();

        // A null result from the builder is reported as a load error, and the previous ad data is
        // kept.
        if (newAdData == null) {
            Logger.error("[Belbelix] fail to load resources");
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
        } else {
            this.nativeAdData = newAdData;
            mediationListener.onBannerLoaded();
        }
    }

    @Override
    public void onFailedToLoad(@NonNull IOException e) {
        if (isDestroyed) {
            return;
        }

        latency.stopCdnMeasure();
        Logger.error("[Belbelix] fail to load resources");
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void registerViewForImpression(@NonNull View view) {
        // Uses the ad unit's impression options; this adapter is passed as the tracker's listener,
        // whose recordImpression reports the show.
        impressionTrackerManager.add(view, this, adUnitStorage.getImpressionOptions(), visibilityChecker);
    }

    @Override
    public void registerViewsForClick(@NonNull Collection<View> views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void registerAdChoiceViewForClick(@NonNull View v) {
        AdChoice adChoice = nativeAdData.getAdChoice();
        // Without an AdChoice the view gets no click listener at all.
        if (adChoice != null) {
            v.setOnClickListener(new OpenUrlClickListener(adChoice.getClickUrl()));
        }
    }

    @Override
    public void unregisterViews() {
        impressionTrackerManager.clear();
    }

    @Override
    public void recordImpression(@NonNull View view) {
        registerImpression();
    }

    /**
     * Reports the click with the click and impression URLs but, unlike performClick, opens no URL.
     */
    @Override
    public void registerClick() {
        if (isDestroyed) {
            return;
        }

        mediationListener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
    }

    @Override
    public void registerImpression() {
        if (isDestroyed) {
            return;
        }
        mediationListener.onBannerShow(callbacks.impressionUrls);
    }

    @Override
    public void onClick(@NonNull View v) {
        performClick();
    }

    @Override
    public void performClick() {
        if (isDestroyed) {
            return;
        }

        mediationListener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
        // The click is reported before the destination URL is opened.
        nativeAdData.openDestinationUrl(context);
    }

    @Nullable
    @Override
    public NativeAssets getNativeAssets() {
        return nativeAdData;
    }

    @Nullable
    @Override
    public Latency getLatency() {
        // Builds from whatever has been measured so far, so it may be incomplete before loading
        // finishes.
        return latency.build();
    }

}
