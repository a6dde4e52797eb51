/*
 * Declares what a banner ad offers on top of Ad and LifecycleCallback: an auto-refresh switch, an
 * optional callback that may be null, and the non-null container view and banner size it renders
 * into.
 */
package com.belbelix.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.base.LifecycleCallback;
import com.belbelix.sdk.mediation.BannerSize;

public interface BannerAd extends Ad, LifecycleCallback {

    boolean isAutoRefreshEnabled();

    void setAutoRefreshEnabled(boolean enabled);

    @Nullable
    BannerAdCallback getCallback();

    void setCallback(@Nullable BannerAdCallback callback);

    @NonNull
    ViewGroup getContainerView();

    @NonNull
    BannerSize getBannerSize();
}
