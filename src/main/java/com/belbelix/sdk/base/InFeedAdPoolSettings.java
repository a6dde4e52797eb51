package com.belbelix.sdk.base;

import android.support.annotation.Nullable;

/**
 * The settings of an in-feed ad pool: how long an ad stays usable and the pool's capacity;
 * null leaves the pool's default
 */
public class InFeedAdPoolSettings {

    @Nullable
    public final Long ttlMillis;
    @Nullable
    public final InFeedCapacity capacity;

    public InFeedAdPoolSettings(@Nullable Long ttlMillis, @Nullable InFeedCapacity capacity) {
        this.ttlMillis = ttlMillis;
        this.capacity = capacity;
    }
}
