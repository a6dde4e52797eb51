package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.cache.AdCache;
import com.belbelix.sdk.base.validators.AdSourceValidator;

/**
 * Keeps one ad per ad unit id, so that a new request for the unit gets the ad that is already
 * there when it suits the request
 *
 * @param <T> the public ad type
 * @param <W> the kept wrapper type
 */
public abstract class AdSource<T extends Ad, W extends T> {

    @NonNull
    private final AdCache<String, W> cache;

    protected AdSource(@NonNull AdCache<String, W> cache) {
        this.cache = cache;
    }

    /**
     * The kept ad of the unit if the validator accepts it, else null
     */
    @Nullable
    public synchronized W get(@NonNull String adUnitId, @NonNull AdSourceValidator<T> validator) {
        final W ad = cache.get(adUnitId);
        return ad != null && validator.isValid(ad) ? ad : null;
    }

    /**
     * Keeps the ad under its unit id; an ad it replaces is removed
     */
    @Nullable
    protected W put(@NonNull W ad) {
        final W previous = cache.put(ad.getAdUnitId(), ad);
        if (previous != null && previous != ad) {
            onRemove(previous);
        }
        return previous;
    }

    @Nullable
    protected W remove(@NonNull String adUnitId) {
        final W removed = cache.remove(adUnitId);
        if (removed != null) {
            onRemove(removed);
        }
        return removed;
    }

    /**
     * An ad is no longer kept
     */
    protected abstract void onRemove(@NonNull T ad);
}
