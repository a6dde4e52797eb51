package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;

import java.util.Collection;

/**
 * A native ad whose assets the app draws in views of its own; the ad is told which views show it
 */
public interface NativeAssetsAd extends Ad {

    @Nullable
    NativeAssetsAdCallback getCallback();

    void setCallback(@Nullable NativeAssetsAdCallback callback);

    @NonNull
    NativeAssetsConfig getConfig();

    /**
     * The view that shows the ad: its impression is recorded once it has been visible long enough
     */
    void registerViewForImpression(@NonNull View view);

    /**
     * Views whose click reports the ad's click and opens its destination
     */
    void registerViewsForClick(@NonNull Collection<View> views);

    /**
     * The view of the ad choice mark: its click opens the ad choice page
     */
    void registerAdChoiceViewForClick(@NonNull View view);

    void unregisterViews();

    void destroy();
}
