// Stand-in for the WelreNex engine's loaded belbelix native ad: the assets the belbelix SDK gave.
package com.welrenex.android.context.module.belbelix;

import com.belbelix.sdk.nativeassets.model.NativeAssets;

public class NativeLoadedAd {
    private final NativeAssets nativeAssets;

    public NativeLoadedAd(NativeAssets nativeAssets) {
        this.nativeAssets = nativeAssets;
    }

    public NativeAssets getNativeAssets() {
        return nativeAssets;
    }
}
