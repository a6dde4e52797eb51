/*
 * Weak-reference cache of wrapped native ads keyed by string. Each call to getDefault builds a new
 * cache over a fresh, empty HashMap, so separate calls share no entries.
 */
package com.belbelix.sdk.nativead;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.belbelix.sdk.base.cache.WeakRefAdCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@Keep
class NativeAdCache extends WeakRefAdCache<NativeAdAdSourceWrapper> {

    NativeAdCache(@NonNull Map<String, WeakReference<NativeAdAdSourceWrapper>> weakRefCache) {
        super(weakRefCache);
    }

    @NonNull
    static NativeAdCache getDefault() {
        return new NativeAdCache(new HashMap<String, WeakReference<NativeAdAdSourceWrapper>>());
    }
}
