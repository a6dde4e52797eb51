package com.belbelix.sdk.nativead.internal.listeners;

import android.support.annotation.NonNull;

import com.belbelix.sdk.nativead.model.AdData;

/**
 * Told whether the video of a native ad was cached, with the ad's data that says so
 */
public interface CacheListener {

    void onCacheLoaded(@NonNull AdData adData);

    void onCacheFailed(@NonNull AdData adData);
}
