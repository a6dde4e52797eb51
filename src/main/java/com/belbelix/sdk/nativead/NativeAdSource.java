/*
 * Keeps native ad wrappers in a string-keyed AdCache on top of the shared AdSource logic. Adding
 * and removing are synchronized on this source, so concurrent callers can't interleave them.
 * Removing an ad needs no extra cleanup here.
 */
package com.belbelix.sdk.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdSource;
import com.belbelix.sdk.base.cache.AdCache;

class NativeAdSource extends AdSource<NativeAd, NativeAdAdSourceWrapper> {

    protected NativeAdSource(@NonNull AdCache<String, NativeAdAdSourceWrapper> cache) {
        super(cache);
    }

    @Nullable
    @Override
    protected synchronized NativeAdAdSourceWrapper put(@NonNull NativeAdAdSourceWrapper adWrapper) {
        return super.put(adWrapper);
    }

    @Nullable
    @Override
    protected synchronized NativeAdAdSourceWrapper remove(@NonNull String key) {
        return super.remove(key);
    }

    @Override
    protected void onRemove(@NonNull NativeAd ad) {
        // currently no need to do something.
    }
}
