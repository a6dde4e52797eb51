package com.belbelix.sdk.banner.listeners;

import android.support.annotation.NonNull;

import com.belbelix.sdk.banner.BannerAd;
import com.belbelix.sdk.mediation.ResponseStatus;

/**
 * Told what happens to a banner ad
 */
public interface BannerAdCallback {

    void onAdLoaded(@NonNull BannerAd ad);

    void onAdFailed(@NonNull BannerAd ad, @NonNull ResponseStatus status);

    /**
     * The ad was shown: its impression is recorded
     */
    void onAdOpened(@NonNull BannerAd ad);

    void onAdClicked(@NonNull BannerAd ad);

    void onAdClosed(@NonNull BannerAd ad);
}
