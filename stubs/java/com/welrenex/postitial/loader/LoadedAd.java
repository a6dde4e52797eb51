// Stand-in for the WelreNex engine's loaded ad: the contract of a request that a network filled.
package com.welrenex.postitial.loader;

import welrenex.AdContract;
import welrenex.RefreshedAd;

public class LoadedAd implements AdContract {
    private final RefreshedAd refreshedAd;

    public LoadedAd(RefreshedAd refreshedAd) {
        this.refreshedAd = refreshedAd;
    }

    public RefreshedAd getRefreshedAd() {
        return refreshedAd;
    }
}
