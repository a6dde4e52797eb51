package com.belbelix.sdk.nativeassets.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The parts of a native ad that the app draws itself
 */
public interface NativeAssets {

    @NonNull
    String getTitle();

    @Nullable
    String getText();

    @Nullable
    String getCallToAction();

    @Nullable
    NativeAdData.Image getIcon();

    @Nullable
    NativeAdData.Image getImage();

    @Nullable
    Float getRating();

    @NonNull
    NativeAdData.ClickUrl getClickUrl();

    @Nullable
    AdChoice getAdChoice();
}
