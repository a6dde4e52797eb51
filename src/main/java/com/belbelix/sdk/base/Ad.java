package com.belbelix.sdk.base;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * An ad of an ad unit
 */
public interface Ad {

    @NonNull
    String getAdUnitId();

    @NonNull
    Context getContext();

    /**
     * Loads a new ad for the unit
     */
    void reloadAd();

    boolean isReady();
}
