/*
 * An AdSource of native-assets ad wrappers keyed by ad unit id, with put and remove synchronized
 * on the source and an onRemove that leaves the removed ad running.
 */
package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdSource;
import com.belbelix.sdk.base.cache.AdCache;

class NativeAssetsAdSource extends AdSource<NativeAssetsAdAdSourceWrapper, NativeAssetsAdAdSourceWrapper> {

    NativeAssetsAdSource(@NonNull AdCache<String, NativeAssetsAdAdSourceWrapper> cache) {
        super(cache);
    }

    /**
     * put and remove lock this source, so they never interleave with each other.
     */
    @Nullable
    @Override
    protected synchronized NativeAssetsAdAdSourceWrapper put(@NonNull NativeAssetsAdAdSourceWrapper wrapper) {
        return super.put(wrapper);
    }

    @Nullable
    @Override
    protected synchronized NativeAssetsAdAdSourceWrapper remove(@NonNull String adUnitId) {
        return super.remove(adUnitId);
    }

    @Override
    protected void onRemove(@NonNull NativeAssetsAdAdSourceWrapper ad) {
        // the app may still hold the ad: it goes on working
    }
}
