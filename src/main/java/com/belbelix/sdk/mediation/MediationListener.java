package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * What a mediation adapter tells the ad that owns it
 */
public interface MediationListener {

    void onStartLoad();

    void onBannerLoaded();

    void onFailedToLoad(@NonNull AdapterStatus status);

    void onBannerShow(@Nullable List<String> impressionUrls);

    void onBannerClicked(@Nullable List<String> clickUrls, @Nullable List<String> impressionUrls);

    void onBannerClose();
}
