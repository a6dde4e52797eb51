/*
 * Stores banner wrappers in a string-keyed map through WeakRefAdCache, each behind a WeakReference
 * so the map alone does not keep it alive. getDefault builds one over a new, empty HashMap.
 */
package com.belbelix.sdk.banner;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.belbelix.sdk.base.cache.WeakRefAdCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@Keep
class BannerAdCache extends WeakRefAdCache<BannerAdAdSourceWrapper> {

    BannerAdCache(@NonNull Map<String, WeakReference<BannerAdAdSourceWrapper>> cache) {
        super(cache);
    }

    @NonNull
    static BannerAdCache getDefault() {
        return new BannerAdCache(new HashMap<String, WeakReference<BannerAdAdSourceWrapper>>());
    }
}
