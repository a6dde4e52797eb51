// Stand-in for the WelreNex engine's belbelix module session: it loads the placement's ad through
// the belbelix SDK's native-assets ad (the placement id is its ad unit id) and tells the request
// what became of it.
package com.welrenex.android.context.module.belbelix;

import android.content.Context;
import android.view.View;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.NativeAssetsAd;
import com.belbelix.sdk.nativeassets.NativeAssetsAdPool;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

import welrenex.NativeAdRequest;

public class BelbeLixSession implements NativeAssetsAdCallback {
    private final NativeAdRequest request;
    private NativeAssetsAd ad;
    private volatile NativeLoadedAd loadedAd;

    public BelbeLixSession(NativeAdRequest request) {
        this.request = request;
    }

    public void load(Context context, String placementId) {
        ad = NativeAssetsAdPool.load(context, placementId, this);
    }

    public NativeLoadedAd getLoadedAd() {
        return loadedAd;
    }

    public boolean isReady() {
        return loadedAd != null && ad.isReady();
    }

    public void present(View view) {
        ad.registerViewForImpression(view);
    }

    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void onAdLoaded(NativeAssetsAd nativeAssetsAd, NativeAssets nativeAssets) {
        loadedAd = new NativeLoadedAd(nativeAssets);
        request.onLoaded(new BelbeLixRefreshedAd(this));
    }

    @Override
    public void onAdFailed(NativeAssetsAd nativeAssetsAd, ResponseStatus responseStatus) {
        request.onFailed();
    }

    @Override
    public void onAdOpened(NativeAssetsAd nativeAssetsAd) {
        request.onImpression();
    }

    @Override
    public void onAdClicked(NativeAssetsAd nativeAssetsAd) {
    }
}
