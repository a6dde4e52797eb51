package com.belbelix.sdk.nativead.listeners;

import android.support.annotation.NonNull;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativead.NativeAd;

/**
 * Told what happens to a native ad
 */
public interface NativeAdCallback {

    void onAdLoaded(@NonNull NativeAd nativeAd);

    void onAdFailed(@NonNull NativeAd nativeAd, @NonNull ResponseStatus status);

    /**
     * The ad was shown: its impression is recorded
     */
    void onAdOpened(@NonNull NativeAd nativeAd);

    void onAdClicked(@NonNull NativeAd nativeAd);

    void onAdClosed(@NonNull NativeAd nativeAd);

    /**
     * The ad's video played to its end
     */
    void onAdCompleted(@NonNull NativeAd nativeAd);
}
