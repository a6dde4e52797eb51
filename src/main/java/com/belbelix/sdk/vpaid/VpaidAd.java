/*
 * Commands a host can send to a creative, starting with initAd and its CreativeParams, then start,
 * pause, resume, expand, collapse, resize, skip and stop.
 */
package com.belbelix.sdk.vpaid;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

/**
 * Interface which defines all Vpaid API methods to work with.
 */
public interface VpaidAd {

    void initAd(@NonNull final CreativeParams creativeParams);

    void startAd();

    void stopAd();

    /**
     * Volume is expected from 0 to 1, but only lint checks this range.
     */
    void setAdVolume(@FloatRange(from = 0, to = 1) final float volume);

    void resumeAd();

    void pauseAd();

    void expandAd();

    void collapseAd();

    void skipAd();

    void resizeAd(final int width, final int height, @NonNull final String viewMode);

}
