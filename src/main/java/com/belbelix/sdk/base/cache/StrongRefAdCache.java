/*
 * Implements the ad cache by passing get, put and remove straight to a map supplied by the caller,
 * so each ad stays strongly reachable until it is removed or replaced. Whether null keys work, and
 * whether calls can run on several threads, depends on that map.
 */
package com.belbelix.sdk.base.cache;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Ad;

import java.util.Map;

/**
 * Strong reference implementation of an ad cache
 *
 * @param <T> Facade ad objects
 */
@Keep
public class StrongRefAdCache<T extends Ad> implements AdCache<String, T> {

    @NonNull
    private final Map<String, T> map;

    /**
     * Default constructor
     *
     * @param map strategy map, i.e. HashMap or special leak detection map
     */
    public StrongRefAdCache(@NonNull Map<String, T> map) {
        this.map = map;
    }

    @Nullable
    @Override
    public T get(@Nullable String key) {
        return map.get(key);
    }

    @Nullable
    @Override
    public T put(@Nullable String key, @Nullable T t) {
        return map.put(key, t);
    }

    @Nullable
    @Override
    public T remove(@Nullable String key) {
        return map.remove(key);
    }

}
