// Stand-in for the WelreNex engine's InMobi native creative (InMobiNative is the served InMobi
// SDK's). InMobi has no fill in the stand-in engine, which builds none.
package com.welrenex.android.context.module.inmobi;

import com.inmobi.ads.InMobiNative;

import welrenex.RefreshedAd;

public abstract class InMobiRefreshedNativeAd extends RefreshedAd {
    public abstract InMobiNative getInMobiNative();
}
