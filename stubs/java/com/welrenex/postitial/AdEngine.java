// Stand-in for the WelreNex engine: it loads, presents and cancels native ad requests; the work
// of each is in the request (welrenex.NativeAdRequest).
package com.welrenex.postitial;

import welrenex.EngineContext;
import welrenex.GlobalsProvider;
import welrenex.NativeAdRequest;

public class AdEngine {

    public static AdEngine getInstance(EngineContext engineContext) {
        return GlobalsProvider.getGlobals();
    }

    public void loadAd(NativeAdRequest request) {
        request.load();
    }

    public boolean isAdLoaded(NativeAdRequest request) {
        return request.isLoaded();
    }

    public void presentIfLoaded(NativeAdRequest request) {
        request.present();
    }

    public void cancel(NativeAdRequest request) {
        request.cancel();
    }
}
