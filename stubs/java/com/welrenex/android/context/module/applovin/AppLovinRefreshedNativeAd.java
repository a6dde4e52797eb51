// Stand-in for the WelreNex engine's AppLovin native creative. AppLovin has no fill in the
// stand-in engine, which builds none.
package com.welrenex.android.context.module.applovin;

import com.applovin.nativeAds.AppLovinNativeAd;

import welrenex.RefreshedAd;

public abstract class AppLovinRefreshedNativeAd extends RefreshedAd {
    public abstract AppLovinNativeAd getAppLovinNative();
}
