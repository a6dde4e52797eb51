package com.belbelix.sdk.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belbelix.sdk.base.validators.AdSourceValidator;

/**
 * The handle an app gets for a kept ad: it passes every call to the ad, and takes the ad out of
 * its source when the activity is destroyed
 */
public abstract class AdSourceWrapper<T extends Ad & LifecycleCallback> implements Ad, LifecycleCallback {

    @NonNull
    protected final T ad;

    @NonNull
    private final AdSource<T, ? extends T> adSource;

    protected AdSourceWrapper(@NonNull T ad, @NonNull AdSource<T, ? extends T> adSource) {
        this.ad = ad;
        this.adSource = adSource;
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return ad.getAdUnitId();
    }

    @NonNull
    @Override
    public Context getContext() {
        return ad.getContext();
    }

    @Override
    public void reloadAd() {
        ad.reloadAd();
    }

    @Override
    public boolean isReady() {
        return ad.isReady();
    }

    @Override
    public void onActivityResumed() {
        ad.onActivityResumed();
    }

    @Override
    public void onActivityPaused() {
        ad.onActivityPaused();
    }

    /**
     * Also takes this ad out of its source, if the source still keeps it
     */
    @Override
    public void onActivityDestroyed() {
        ad.onActivityDestroyed();
        final Ad self = this;
        final AdSourceValidator<T> isSelf = new AdSourceValidator<T>() {
            @Override
            public boolean isValid(@NonNull T kept) {
                return kept == self;
            }
        };
        if (adSource.get(getAdUnitId(), isSelf) != null) {
            adSource.remove(getAdUnitId());
        }
    }
}
