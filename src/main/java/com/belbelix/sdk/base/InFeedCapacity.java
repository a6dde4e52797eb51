package com.belbelix.sdk.base;

import android.support.annotation.Nullable;

/**
 * How many ads an in-feed pool keeps at least and at most, and how many of them may play video;
 * null leaves the pool's default
 */
public class InFeedCapacity {

    @Nullable
    public final Integer min;
    @Nullable
    public final Integer max;
    @Nullable
    public final Integer maxVideo;

    public InFeedCapacity(@Nullable Integer min, @Nullable Integer max, @Nullable Integer maxVideo) {
        this.min = min;
        this.max = max;
        this.maxVideo = maxVideo;
    }
}
