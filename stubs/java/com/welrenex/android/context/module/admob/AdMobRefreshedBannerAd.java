// Stand-in for the WelreNex engine's AdMob banner creative. AdMob has no fill in the stand-in
// engine, which builds none.
package com.welrenex.android.context.module.admob;

import welrenex.RefreshedAd;

public abstract class AdMobRefreshedBannerAd extends RefreshedAd {
}
