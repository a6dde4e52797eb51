// Stand-in for the WelreNex ad engine's settings entry point: takes the GDPR flags it is given.
package com.welrenex.android;

public final class WelreNexAds {

    private WelreNexAds() {
    }

    public static void updateGDPR(boolean consent, boolean secondFlag) {
    }
}
