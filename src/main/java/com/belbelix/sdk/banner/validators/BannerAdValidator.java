/*
 * Checks whether an already built banner ad can be reused for a new request by comparing its
 * context, banner size and container view with the values given at construction. Each check uses
 * reference identity, so an equal but distinct object still fails, and the first mismatch logs a
 * warning and returns false.
 */
package com.belbelix.sdk.banner.validators;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.BannerAd;
import com.belbelix.sdk.base.validators.AdSourceValidator;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.BannerSize;

public class BannerAdValidator implements AdSourceValidator<BannerAd> {

    @NonNull
    private final Context context;
    @NonNull
    private final ViewGroup containerView;
    @NonNull
    private final BannerSize bannerSize;

    public BannerAdValidator(@NonNull Context context, @NonNull ViewGroup containerView,
            @NonNull BannerSize bannerSize) {
        this.context = context;
        this.containerView = containerView;
        this.bannerSize = bannerSize;
    }

    @Override
    public boolean isValid(@NonNull BannerAd ad) {
        // Checks run in a fixed order and stop at the first mismatch, so each call logs at most
        // one warning.
        if (ad.getContext() != context) {
            Logger.warn("Ad is already initialized for different context. Possible memory leak may occur.");
            return false;
        }
        if (ad.getBannerSize() != bannerSize) {
            Logger.warn("Ad is already initialized with different BannerSize.");
            return false;
        }
        if (ad.getContainerView() != containerView) {
            Logger.warn("Ad is already initialized with different ViewGroup.");
            return false;
        }
        return true;
    }
}
