/*
 * Makes a banner ad usable wherever BannerAd is expected while keeping its AdSource link: the
 * constructor passes the ad and its source to AdSourceWrapper. Every banner-specific call is
 * forwarded unchanged to the inherited ad field and adds no logic of its own.
 */
package com.belbelix.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.base.AdSource;
import com.belbelix.sdk.base.AdSourceWrapper;
import com.belbelix.sdk.mediation.BannerSize;

class BannerAdAdSourceWrapper extends AdSourceWrapper<BannerAd> implements BannerAd {

    /**
     * BannerAdPool supplies the new BannerAdImpl and the shared BannerAdSource here.
     */
    BannerAdAdSourceWrapper(@NonNull BannerAd bannerAd, @NonNull AdSource<BannerAd, ? extends BannerAd> adSource) {
        super(bannerAd, adSource);
    }

    @Override
    public boolean isAutoRefreshEnabled() {
        return ad.isAutoRefreshEnabled();
    }

    @Override
    public void setAutoRefreshEnabled(boolean enabled) {
        ad.setAutoRefreshEnabled(enabled);
    }

    @Override
    @Nullable
    public BannerAdCallback getCallback() {
        return ad.getCallback();
    }

    @Override
    public void setCallback(@Nullable BannerAdCallback callback) {
        ad.setCallback(callback);
    }

    @Override
    @NonNull
    public ViewGroup getContainerView() {
        return ad.getContainerView();
    }

    @NonNull
    @Override
    public BannerSize getBannerSize() {
        return ad.getBannerSize();
    }
}
