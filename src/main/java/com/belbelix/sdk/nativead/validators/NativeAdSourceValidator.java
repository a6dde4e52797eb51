/*
 * Decides whether a NativeAd may be used with this validator's context, view builder and view
 * attributes. It logs a warning and returns false on the first mismatch. Every check compares
 * references, not contents.
 */
package com.belbelix.sdk.nativead.validators;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.validators.AdSourceValidator;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.nativead.NativeAd;
import com.belbelix.sdk.nativead.NativeAdView;

public class NativeAdSourceValidator implements AdSourceValidator<NativeAd> {

    @NonNull
    private final Context context;

    @Nullable
    private final NativeAdView.Builder adViewBuilder;

    @Nullable
    private final NativeAdView.Attributes adViewAttributes;

    public NativeAdSourceValidator(@NonNull Context context,
                                   @Nullable NativeAdView.Builder adViewBuilder,
                                   @Nullable NativeAdView.Attributes adViewAttributes) {
        this.context = context;
        this.adViewBuilder = adViewBuilder;
        this.adViewAttributes = adViewAttributes;
    }

    @Override
    public boolean isValid(@NonNull NativeAd nativeAdSource) {
        // The context must be the very same instance; an equal but distinct Context still fails.
        if (nativeAdSource.getContext() != context) {
            Logger.warn("Ad is already initialized for different context. Possible memory leak may occur.");
            return false;
        }
        // A builder conflict needs both sides set. If either the ad's builder or this one is null,
        // the check passes; the attributes check below follows the same rule.
        if (nativeAdSource.getAdViewBuilder() != null && this.adViewBuilder != null
                && nativeAdSource.getAdViewBuilder() != this.adViewBuilder) {
            Logger.warn("Ad is already initialized with different NativeAdView.Builder.");
            return false;
        }
        if (nativeAdSource.getAdViewAttributes() != null && this.adViewAttributes != null
                && nativeAdSource.getAdViewAttributes() != this.adViewAttributes) {
            Logger.warn("Ad is already initialized with different NativeAdView.Attributes.");
            return false;
        }
        return true;
    }
}
