/*
 * Tracks banner wrappers in an AdCache keyed by ad unit id through LifecycleAdSource. put and
 * remove only add synchronization on this source around the inherited behavior, so concurrent
 * registrations and removals take turns.
 */
package com.belbelix.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.LifecycleAdSource;
import com.belbelix.sdk.base.cache.AdCache;

class BannerAdSource extends LifecycleAdSource<BannerAd, BannerAdAdSourceWrapper> {

    BannerAdSource(@NonNull AdCache<String, BannerAdAdSourceWrapper> adCache) {
        super(adCache);
    }

    @Nullable
    @Override
    public synchronized BannerAdAdSourceWrapper put(@NonNull BannerAdAdSourceWrapper wrapper) {
        return super.put(wrapper);
    }

    @Nullable
    @Override
    public synchronized BannerAdAdSourceWrapper remove(@NonNull String adUnitId) {
        return super.remove(adUnitId);
    }
}
