package com.belbelix.sdk.base.cache;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Ad;

/**
 * This interface should be used as a wrapper for underlying cache mechanism
 * which will be responsible for holding Ad references
 *
 * @param <K> Key for accessing Ad objects
 * @param <V> Facade ad objects
 */
@Keep
public interface AdCache<K, V extends Ad> {

    /**
     * Return an Ad instance
     *
     * @param key instance id
     * @return An Ad instance
     */
    @Nullable
    V get(K key);

    /**
     * Puts a reference to an ad instance to be retrieved later
     *
     * @param key instance id
     * @param v   an Ad instance to be cached
     * @return the previous value associated with key, or null if there was no
     * mapping for key.
     */
    @Nullable
    V put(K key, V v);

    /**
     * Remove a reference to an ad instance
     *
     * @param key instance id
     * @return value associated with key, null if there was no mapping for key
     */
    @Nullable
    V remove(K key);

}
