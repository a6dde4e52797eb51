package com.belbelix.sdk.nativeassets.listeners;

import android.support.annotation.NonNull;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.NativeAssetsAd;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

/**
 * Told on the main thread what became of a native-assets ad
 */
public interface NativeAssetsAdCallback {

    void onAdLoaded(@NonNull NativeAssetsAd nativeAssetsAd, @NonNull NativeAssets nativeAssets);

    void onAdFailed(@NonNull NativeAssetsAd nativeAssetsAd, @NonNull ResponseStatus responseStatus);

    /**
     * The ad's impression was recorded
     */
    void onAdOpened(@NonNull NativeAssetsAd nativeAssetsAd);

    void onAdClicked(@NonNull NativeAssetsAd nativeAssetsAd);
}
