package com.belbelix.sdk.mediation;

import android.support.annotation.UiThread;

/**
 * What every mediation adapter does, whatever the kind of ad: it loads one ad of its network
 * and follows the host activity's lifecycle
 */
public interface MediationAdapter {

    @UiThread
    void loadAd();

    /**
     * Stops a load in progress; the adapter reports a failed load
     */
    void interruptLoadAd();

    /**
     * Drops the ad and everything it holds; the adapter reports nothing afterwards
     */
    void invalidateAd();

    @UiThread
    void onActivityResumed();

    @UiThread
    void onActivityPaused();

    @UiThread
    void onActivityDestroyed();
}
