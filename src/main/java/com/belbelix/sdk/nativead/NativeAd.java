package com.belbelix.sdk.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;

/**
 * A single native ad.
 *
 */
public interface NativeAd extends Ad {

    /**
     * Prepare and return a NativeAdView with this ad's assets and actions registered.
     *
     * @return {@link NativeAdView}
     */
    @UiThread
    @Nullable
    NativeAdView renderAdView();

    /**
     * Prepare and register the given {@link NativeAdView} Assets and actions.
     *
     * @param adView An already available {@link NativeAdView}
     */
    @UiThread
    void renderAdView(@NonNull NativeAdView adView);

    /**
     * Set a NativeAdCallback to be notified by NativeAd's status.
     *
     * @param adCallback A {@link NativeAdCallback} to notify for NativeAd's status
     */
    void setCallback(@Nullable NativeAdCallback adCallback);

    /**
     * As {@link #setCallback(NativeAdCallback)}.
     * <p>
     * Returns the {@link NativeAdCallback} to be notified by NativeAd's status is already set.
     *
     */
    @Nullable
    NativeAdCallback getCallback();

    /**
     * Returns the {@link NativeAdView.Builder} of this ad
     *
     */
    @Nullable
    NativeAdView.Builder getAdViewBuilder();

    /**
     * Returns the {@link NativeAdView.Attributes} of this ad
     *
     */
    @Nullable
    NativeAdView.Attributes getAdViewAttributes();

    /**
     * Cleanup the ad's resources
     */
    void destroy();
}
