package com.belbelix.sdk.nativead;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;

import com.belbelix.sdk.mediation.StandaloneVisibilityChecker;
import com.belbelix.sdk.nativead.json2view.DynamicNativeAdView;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;
import com.belbelix.sdk.nativead.validators.NativeAdSourceValidator;

/**
 * Factory for loading a {@link NativeAd}. The NativeAdPool caches
 * loaded instances of {@link NativeAd} based on the AdUnitId.
 * <p>
 * <b>How to use:</b> do your initialisation also load an ad to that {@link NativeAd}.
 * Then, when needed, it will already be loaded, so the users won't have to wait,
 * in order to display that ad.
 */
public class NativeAdPool {

    @NonNull
    private static final NativeAdSource AD_SOURCE = new NativeAdSource(NativeAdCache.getDefault());

    private NativeAdPool() {
    }

    /**
     * @param context  this is needed in order to load the Native ad
     * @param adUnitId the adUnitId you obtained from us
     * @return the {@link NativeAd} corresponding to the given adUnitId
     */
    @NonNull
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public static NativeAd load(@NonNull Context context, @NonNull String adUnitId) {
        return load(context, adUnitId, null, null, null);
    }

    /**
     * @param context  this is needed in order to load Native ad
     * @param adUnitId the adUnitId you obtained from us
     * @param callback a {@link NativeAdCallback}, so you can get feedback for the {@link NativeAd}
     * @return the {@link NativeAd} corresponding to the given adUnitId
     */
    @NonNull
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public static NativeAd load(@NonNull Context context, @NonNull String adUnitId,
                                @Nullable NativeAdCallback callback) {

        return load(context, adUnitId, null, null, callback);
    }

    /**
     * @param context        this is needed in order to load Native ad
     * @param adUnitId       the adUnitId you obtained from us
     * @param adViewBuilder  a {@link NativeAdView.Builder} corresponding
     *                       to the view of your ad. Using this {@link NativeAdView.Builder}
     *                       will help you create your {@link NativeAdView}s easier
     *                       when rendering this {@link NativeAd}
     * @return the {@link NativeAd} corresponding to the given adUnitId
     */
    @NonNull
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public static NativeAd load(@NonNull Context context, @NonNull String adUnitId,
                                @Nullable NativeAdView.Builder adViewBuilder) {
        return load(context, adUnitId, adViewBuilder, null, null);
    }

    /**
     * @param context        this is needed in order to load Native ad
     * @param adUnitId       the adUnitId you obtained from us
     * @param adViewBuilder  a {@link NativeAdView.Builder} corresponding
     *                       to the view of your ad. Using this {@link NativeAdView.Builder}
     *                       will help you create your {@link NativeAdView}s easier
     *                       when rendering this {@link NativeAd}
     * @param callback a {@link NativeAdCallback}, so you can get feedback for the {@link NativeAd}
     * @return the {@link NativeAd} corresponding to the given adUnitId
     */
    @NonNull
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public static NativeAd load(@NonNull Context context, @NonNull String adUnitId,
                                @Nullable NativeAdView.Builder adViewBuilder,
                                @Nullable NativeAdCallback callback) {
        return load(context, adUnitId, adViewBuilder, null, callback);
    }

    /**
     * @param context        this is needed in order to load Native ad
     * @param adUnitId       the adUnitId you obtained from us
     * @param adViewBuilder  a {@link NativeAdView.Builder} corresponding
     *                       to the view of your ad. Using this {@link NativeAdView.Builder}
     *                       will help you create your {@link NativeAdView}s easier
     *                       when rendering this {@link NativeAd}
     * @param attributes     an {@link NativeAdView.Attributes} corresponding
     *                       to the view of your ad.
     * @return the {@link NativeAd} corresponding to the given adUnitId
     */
    @NonNull
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public static NativeAd load(@NonNull Context context, @NonNull String adUnitId,
                                @Nullable NativeAdView.Builder adViewBuilder,
                                @Nullable NativeAdView.Attributes attributes) {
        return load(context, adUnitId, adViewBuilder, attributes, null);
    }

    /**
     * @param context        this is needed in order to load Native ad
     * @param adUnitId       the adUnitId you obtained from us
     * @param attributes     an {@link NativeAdView.Attributes} corresponding
     *                       to the view of your ad.
     * @param callback a {@link NativeAdCallback}, so you can get feedback for the {@link NativeAd}
     * @return the {@link NativeAd} corresponding to the given adUnitId
     */
    @NonNull
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public static NativeAd load(@NonNull Context context, @NonNull String adUnitId,
                                @Nullable NativeAdView.Attributes attributes,
                                @Nullable NativeAdCallback callback) {
        return load(context, adUnitId, null, attributes, callback);
    }

    /**
     * @param context        this is needed in order to load Native ad
     * @param adUnitId       the adUnitId you obtained from us
     * @param adViewBuilder  a {@link NativeAdView.Builder} corresponding
     *                       to the view of your ad. Using this {@link NativeAdView.Builder}
     *                       will help you create your {@link NativeAdView}s easier
     *                       when rendering this {@link NativeAd}
     * @param attributes     an {@link NativeAdView.Attributes} corresponding
     *                       to the view of your ad.
     * @param callback a {@link NativeAdCallback}, so you can get feedback for the {@link NativeAd}
     * @return the {@link NativeAd} corresponding to the given adUnitId
     */
    @NonNull
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public static NativeAd load(@NonNull Context context, @NonNull String adUnitId,
                                @Nullable NativeAdView.Builder adViewBuilder,
                                @Nullable NativeAdView.Attributes attributes,
                                @Nullable NativeAdCallback callback) {
        return load(context, adUnitId, adViewBuilder, attributes, callback, null);
    }

    /**
     * @param context        this is needed in order to load Native ad
     * @param adUnitId       the adUnitId you obtained from us
     * @param adViewBuilder  a {@link NativeAdView.Builder} corresponding
     *                       to the view of your ad. Using this {@link NativeAdView.Builder}
     *                       will help you create your {@link NativeAdView}s easier
     *                       when rendering this {@link NativeAd}
     * @param attributes     an {@link NativeAdView.Attributes} corresponding
     *                       to the view of your ad.
     * @param callback a {@link NativeAdCallback}, so you can get feedback for the {@link NativeAd}
     * @param nativeAdConfig a {@link NativeAdConfig}, so you can set size for the
     *                       {@link NativeAd} template
     * @return the {@link NativeAd} corresponding to the given adUnitId
     * @deprecated
     */
    @Deprecated
    @NonNull
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public static NativeAd load(@NonNull Context context, @NonNull String adUnitId,
                                @Nullable NativeAdView.Builder adViewBuilder,
                                @Nullable NativeAdView.Attributes attributes,
                                @Nullable NativeAdCallback callback,
                                @Nullable NativeAdConfig nativeAdConfig) {

        final NativeAdSourceValidator validator = new NativeAdSourceValidator(context, adViewBuilder, attributes);
        NativeAdAdSourceWrapper adSourceWrapper = AD_SOURCE.get(adUnitId, validator);

        if (adSourceWrapper == null) {
            final NativeAdImpl nativeAd = new NativeAdImpl(
                    context,
                    adUnitId,
                    adViewBuilder,
                    attributes,
                    new StandaloneVisibilityChecker(),
                    null,
                    nativeAdConfig,
                    adViewBuilder == DynamicNativeAdView.BUILDER
            );

            adSourceWrapper = new NativeAdAdSourceWrapper(nativeAd, AD_SOURCE);
            AD_SOURCE.put(adSourceWrapper);
        }
        adSourceWrapper.setCallback(callback);
        adSourceWrapper.reloadAd();
        return adSourceWrapper;
    }

}
