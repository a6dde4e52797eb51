// Stand-in for the WelreNex ad engine's settings entry point: stores the GDPR flags it is given.
package com.welrenex.android;

public final class WelreNexAds {
    private static boolean gdprConsent;
    private static boolean gdprSecondFlag;

    private WelreNexAds() {
    }

    public static synchronized void updateGDPR(boolean consent, boolean secondFlag) {
        gdprConsent = consent;
        gdprSecondFlag = secondFlag;
    }
}
