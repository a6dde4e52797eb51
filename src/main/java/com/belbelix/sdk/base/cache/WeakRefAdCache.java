/*
 * Implements the ad cache over a map of weak references supplied by the caller, so a cached ad can
 * be garbage-collected once nothing else holds it. Each put wraps the ad in a new WeakReference.
 * Every method unwraps the stored reference and returns null both when the key is absent and when
 * the ad has already been collected.
 */
package com.belbelix.sdk.base.cache;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Ad;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Weak reference implementation of an ad cache
 *
 * @param <T> Facade ad objects
 */
@Keep
public class WeakRefAdCache<T extends Ad> implements AdCache<String, T> {

    @NonNull
    private final Map<String, WeakReference<T>> map;

    /**
     * Default constructor
     *
     * @param map strategy map, i.e. HashMap or special leak detection map
     */
    public WeakRefAdCache(@NonNull Map<String, WeakReference<T>> map) {
        this.map = map;
    }

    @Nullable
    @Override
    public T get(@Nullable String key) {
        final WeakReference<T> ref = map.get(key);
        return ref == null ? null : ref.get();
    }

    @Nullable
    @Override
    public T put(@Nullable String key, @Nullable T t) {
        // The previous ad returned may be null even when a mapping existed, because its referent
        // may already have been collected. Entries for collected ads stay in the map until they
        // are overwritten or removed.
        WeakReference<T> ref = map.put(key, new WeakReference<>(t));
        return ref == null ? null : ref.get();
    }

    @Nullable
    @Override
    public T remove(@Nullable String key) {
        WeakReference<T> ref = map.remove(key);
        return ref == null ? null : ref.get();
    }

}
