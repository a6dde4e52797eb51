package com.belbelix.sdk.nativeassets;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;

import com.belbelix.sdk.base.cache.StrongRefAdCache;
import com.belbelix.sdk.base.validators.AdSourceValidator;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;

import java.util.HashMap;

/**
 * Loads native-assets ads, one kept per ad unit id: an ad destroyed while it was ready, unshown
 * and not expired stays here, and the next load of its unit hands it over without a new request.
 */
public class NativeAssetsAdPool {

    @NonNull
    private static final NativeAssetsAdSource AD_SOURCE = new NativeAssetsAdSource(
            new StrongRefAdCache<>(new HashMap<String, NativeAssetsAdAdSourceWrapper>()));

    @NonNull
    private static final AdSourceValidator<NativeAssetsAdAdSourceWrapper> UNSHOWN_UNEXPIRED =
            new AdSourceValidator<NativeAssetsAdAdSourceWrapper>() {
                @Override
                public boolean isValid(@NonNull NativeAssetsAdAdSourceWrapper ad) {
                    return !ad.isImpressionRecorded() && !ad.isTtlExpired();
                }
            };

    private NativeAssetsAdPool() {
    }

    /**
     * @param context  the activity that shows the ad; the ad is dropped when it is destroyed,
     *                 unless it is still ready and unshown
     * @param adUnitId the ad unit id
     * @param callback told of the loaded ad and its assets, and of its impression and clicks
     * @return the ad of the unit, loading or (when kept) about to report its assets again
     */
    @NonNull
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public static NativeAssetsAd load(@NonNull Context context, @NonNull String adUnitId,
                                      @Nullable NativeAssetsAdCallback callback) {
        NativeAssetsAdAdSourceWrapper ad = AD_SOURCE.get(adUnitId, UNSHOWN_UNEXPIRED);
        if (ad == null) {
            ad = new NativeAssetsAdAdSourceWrapper(
                    new NativeAssetsAdImpl(context, adUnitId, new NativeAssetsConfig()), AD_SOURCE);
            AD_SOURCE.put(ad);
        }
        ad.registerActivityCallbacks(context);
        ad.setCallback(callback);
        ad.loadAd();
        return ad;
    }
}
