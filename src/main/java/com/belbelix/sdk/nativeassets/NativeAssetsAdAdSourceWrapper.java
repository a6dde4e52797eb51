/*
 * Wraps a NativeAssetsAdImpl held in a NativeAssetsAdSource so the loaded ad can outlive one
 * screen. Most calls pass straight through, but callbacks from the inner ad come here first, to
 * record when the current assets were loaded and whether they were opened or clicked. destroy
 * keeps an ad that is ready, unshown and within its TTL, unregistering only its views; otherwise
 * it destroys the ad, removes it from the source and detaches it. Destruction of the ad's own
 * activity, delivered through Application lifecycle callbacks, follows the same rule without the
 * readiness check.
 */
package com.belbelix.sdk.nativeassets;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.view.View;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.utils.ApplicationUtils;

import java.util.Collection;

class NativeAssetsAdAdSourceWrapper implements NativeAssetsAd, NativeAssetsAdCallback, OnActivityDestroyListener {

    @NonNull
    private final NativeAssetsAdImpl ad;

    @NonNull
    private final NativeAssetsAdSource adSource;
    @Nullable
    private NativeAssetsLifecycleCallbacks lifecycleCallbacks;

    @Nullable
    private NativeAssetsAdCallback callback;

    /**
     * Set at construction and again when different assets arrive; it is the base of the TTL check.
     */
    private long loadedTimeInMillis;

    @Nullable
    private NativeAssets lastLoaded;

    /**
     * Set by an open or a click and cleared when a different assets object loads.
     */
    private boolean impressionRecorded;

    NativeAssetsAdAdSourceWrapper(@NonNull NativeAssetsAdImpl ad, @NonNull NativeAssetsAdSource adSource) {
        this.ad = ad;
        this.adSource = adSource;
        this.ad.setCallback(this);
        this.loadedTimeInMillis = SystemClock.elapsedRealtime();
    }

    void registerActivityCallbacks(@NonNull final Context context) {
        final Application app = ApplicationUtils.obtainFrom(context);
        if (app != null) {
            // Any earlier registration is removed, with its listener cleared, so only one
            // callbacks object stays registered.
            if (lifecycleCallbacks != null) {
                app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks.setOnActivityDestroyListener(null));
            }
            lifecycleCallbacks = new NativeAssetsLifecycleCallbacks()
                    .setOnActivityDestroyListener(this);
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } else {
            // Without an Application nothing is registered, and activity destruction will not
            // reach this wrapper.
            Logger.debug("Not possible to obtain Application instance from current Context. Please don't forget to unregister");
        }
    }

    void unregisterActivityCallbacks(@NonNull final Context context) {
        final Application app = ApplicationUtils.obtainFrom(context);
        // Does nothing when there is no Application or nothing is registered.
        if (app != null && lifecycleCallbacks != null) {
            app.unregisterActivityLifecycleCallbacks(
                    lifecycleCallbacks.setOnActivityDestroyListener(null));
            lifecycleCallbacks = null;
        }
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return ad.getAdUnitId();
    }

    @NonNull
    @Override
    public Context getContext() {
        return ad.getContext();
    }

    @Override
    public boolean isReady() {
        return ad.isReady();
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public void loadAd() {
        ad.loadAd();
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
        return ad.getConfig();
    }

    @UiThread
    @Deprecated
    @Override
    public void reloadAd() {
        ad.reloadAd();
    }

    @Override
    public void registerViewForImpression(@NonNull View view) {
        ad.registerViewForImpression(view);
    }

    @Override
    public void registerViewsForClick(@NonNull Collection<View> views) {
        ad.registerViewsForClick(views);
    }

    @Override
    public void registerAdChoiceViewForClick(@NonNull View v) {
        ad.registerAdChoiceViewForClick(v);
    }

    @Override
    public void unregisterViews() {
        ad.unregisterViews();
    }

    @Override
    public void destroy() {
        // An ad that is ready, has no impression and is within its TTL stays cached; only its
        // views are unregistered.
        if ((ad.isReady()) && !impressionRecorded && !isTtlExpired()) {
            Logger.warn("[NativeAssetsAd] Destroyed Ad has no recorded impression. This behaviour may affect fillrate. Ad will be kept in cache");
            ad.unregisterViews();
        } else {
            ad.destroy();
            // Removing it from the source by ad unit id and clearing the callback detach the
            // wrapper from the inner ad.
            adSource.remove(ad.getAdUnitId());
            ad.setCallback(null);
            unregisterActivityCallbacks(getContext());
        }
    }

    @Override
    public void onAdLoaded(@NonNull NativeAssetsAd nativeAssetsAd, @NonNull NativeAssets nativeAssets) {
        // Compared by identity: if the same assets object is delivered again, the impression flag
        // and the load time stay; a new object resets both.
        if (lastLoaded != nativeAssets) {
            lastLoaded = nativeAssets;
            impressionRecorded = false;
            loadedTimeInMillis = SystemClock.elapsedRealtime();
        }
        if (callback != null) {
            // The app's callback receives this wrapper, not the inner ad.
            callback.onAdLoaded(this, nativeAssets);
        }
    }

    @Override
    public void onAdFailed(@NonNull NativeAssetsAd nativeAssetsAd, @NonNull ResponseStatus responseStatus) {
        if (callback != null) {
            callback.onAdFailed(this, responseStatus);
        }
    }

    @Override
    public void onAdOpened(@NonNull NativeAssetsAd nativeAssetsAd) {
        impressionRecorded = true;
        if (callback != null) {
            callback.onAdOpened(this);
        }
    }

    @Override
    public void onAdClicked(@NonNull NativeAssetsAd nativeAssetsAd) {
        impressionRecorded = true;
        if (callback != null) {
            callback.onAdClicked(this);
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the activity that is the ad's context counts; its views are always unregistered and
        // the callbacks always removed.
        if (activity.equals(getContext())) {
            ad.unregisterViews();
            // The ad is destroyed only when its TTL has expired or it has been shown; otherwise it
            // stays in the source.
            if (isTtlExpired() || impressionRecorded) {
                ad.destroy();
                adSource.remove(ad.getAdUnitId());
                ad.setCallback(null);
            }
            unregisterActivityCallbacks(activity);
        }
    }

    boolean isTtlExpired() {
        // The TTL comes from the ad unit's NATIVE storage and is measured from loadedTimeInMillis,
        // an elapsedRealtime value.
        return AdUnitStorage.getInstance(getAdUnitId(), AdType.NATIVE)
                            .isTtlExpired(loadedTimeInMillis);
    }

    boolean isImpressionRecorded() {
        return impressionRecorded;
    }
}
