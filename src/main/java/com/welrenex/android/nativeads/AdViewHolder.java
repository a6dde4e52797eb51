package com.welrenex.android.nativeads;

import android.support.annotation.Nullable;
import android.view.View;

import com.welrenex.postitial.loader.LoadedAd;

/**
 * A native ad as the app shows it: the view it was rendered into, its assets and the loaded ad
 */
public class AdViewHolder {

    @Nullable
    public final View view;

    @Nullable
    public final NativeAdAssets assets;

    @Nullable
    private final LoadedAd loadedAd;

    public AdViewHolder(@Nullable View view, @Nullable NativeAdAssets assets, @Nullable LoadedAd loadedAd) {
        this.view = view;
        this.assets = assets;
        this.loadedAd = loadedAd;
    }

    @Nullable
    public LoadedAd getLoadedAd() {
        return loadedAd;
    }
}
