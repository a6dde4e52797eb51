package com.belbelix.sdk.nativeassets.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The "ad choices" mark of a native ad: its icon and the page it opens
 */
public class AdChoice {

    @Nullable
    public final NativeAdData.Image icon;

    @NonNull
    private final String clickUrl;

    public AdChoice(@Nullable NativeAdData.Image icon, @NonNull String clickUrl) {
        this.icon = icon;
        this.clickUrl = clickUrl;
    }

    @NonNull
    public String getClickUrl() {
        return clickUrl;
    }
}
