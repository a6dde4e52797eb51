package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

import java.util.Collection;

/**
 * A mediation adapter of a native-assets ad: it hands the loaded assets over and follows the
 * app's views of the ad
 */
public interface NativeAssetsMediationAdapter extends MediationAdapter {

    void registerViewForImpression(@NonNull View view);

    void registerViewsForClick(@NonNull Collection<View> views);

    void registerAdChoiceViewForClick(@NonNull View view);

    void unregisterViews();

    void registerClick();

    void registerImpression();

    void performClick();

    @Nullable
    NativeAssets getNativeAssets();
}
