/*
 * Pairs a NativeAdImpl with the NativeAdSource that holds it, forwarding every ad call and each
 * activity pause or resume to the wrapped ad unchanged. Only destroy adds behaviour, also removing
 * the ad's entry from the source.
 */
package com.belbelix.sdk.nativead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;

import com.belbelix.sdk.base.ActivityPausedCallback;
import com.belbelix.sdk.base.ActivityResumedCallback;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;

class NativeAdAdSourceWrapper implements
        NativeAd,
        ActivityPausedCallback, ActivityResumedCallback {

    /**
     * The real ad; the wrapper keeps no state of its own beyond its two references.
     */
    @NonNull
    private final NativeAdImpl ad;

    /**
     * The source that is told to remove this ad's unit ID when the ad is destroyed.
     */
    @NonNull
    private final NativeAdSource adSource;

    /* hide */ NativeAdAdSourceWrapper(@NonNull NativeAdImpl ad,
                                        @NonNull NativeAdSource adSource) {
        this.ad = ad;
        this.adSource = adSource;
    }

    @Override
    public void onActivityPaused() {
        ad.onActivityPaused();
    }

    @Override
    public void onActivityResumed() {
        ad.onActivityResumed();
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

    @RequiresPermission(android.Manifest.permission.INTERNET)
    @Override
    public void reloadAd() {
        ad.reloadAd();
    }

    @Override
    public boolean isReady() {
        return ad.isReady();
    }

    @Override
    public void renderAdView(@NonNull NativeAdView adView) {
        ad.renderAdView(adView);
    }

    @Nullable
    @Override
    public NativeAdView renderAdView() {
        return ad.renderAdView();
    }

    @Override
    public void setCallback(@Nullable NativeAdCallback adCallback) {
        ad.setCallback(adCallback);
    }

    @Nullable
    @Override
    public NativeAdCallback getCallback() {
        return ad.getCallback();
    }

    @Nullable
    @Override
    public NativeAdView.Builder getAdViewBuilder() {
        return ad.getAdViewBuilder();
    }

    @Nullable
    @Override
    public NativeAdView.Attributes getAdViewAttributes() {
        return ad.getAdViewAttributes();
    }

    @Override
    public void destroy() {
        // The ad is destroyed before removal, and its ad unit ID is read afterwards as the key, so
        // getAdUnitId must still work on a destroyed ad.
        ad.destroy();
        adSource.remove(ad.getAdUnitId());
    }
}
