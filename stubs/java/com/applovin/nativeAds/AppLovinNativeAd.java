// Stand-in for the AppLovin SDK's (legacy) native ad (not served): the members the WelreNex piece calls.
package com.applovin.nativeAds;

import android.content.Context;

public interface AppLovinNativeAd {
    String getTitle();

    String getDescriptionText();

    String getCaptionText();

    String getCtaText();

    String getIconUrl();

    String getImageUrl();

    String getVideoUrl();

    String getClickUrl();

    long getZoneId();

    void launchClickTarget(Context context);

    void trackImpression();
}
