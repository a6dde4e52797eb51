package com.belbelix.sdk.nativead.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.NativeAdView;

/**
 * An adapter that renders its native ad into a {@link NativeAdView}
 */
public interface NativeMediationAdapter extends MediationAdapter {

    /**
     * Fills the view with the ad and follows its impression and clicks
     */
    @UiThread
    void renderAdView(@NonNull NativeAdView adView, @NonNull VisibilityChecker visibilityChecker,
                      @NonNull ImpressionOptions impressionOptions);

    /**
     * Stops following the views the ad was rendered into
     */
    void clear();

    /**
     * The view showing the ad was closed
     */
    void onClose();

    /**
     * The kind of view the adapter renders, the same for every ad of the adapter
     */
    int getUniqueId();
}
