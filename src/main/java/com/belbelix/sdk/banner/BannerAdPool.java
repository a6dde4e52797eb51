/*
 * Serves as the single way to get a banner: load checks the size, reuses a cached ad for the unit
 * when the validator accepts it and otherwise builds and registers a new one, then installs the
 * callback and starts a load. One static BannerAdSource backs every call in the process.
 */
package com.belbelix.sdk.banner;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.banner.validators.BannerAdValidator;
import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.HierarchyVisibilityChecker;

public class BannerAdPool {

    /**
     * Created once per process and backed by the weak-reference BannerAdCache.
     */
    @NonNull
    private static final BannerAdSource bannerAdSource = new BannerAdSource(BannerAdCache.getDefault());

    private BannerAdPool() {
        // Utility class
    }

    @UiThread
    @RequiresPermission(Manifest.permission.INTERNET)
    @NonNull
    public static BannerAd load(@NonNull Activity activity,
                                @NonNull String adUnitId,
                                @NonNull ViewGroup adContainer,
                                @NonNull BannerSize bannerSize) {
        // No callback is passed, and because load always sets the callback, a reused ad loses any
        // callback it had.
        return BannerAdPool.load(activity, adUnitId, adContainer, bannerSize, null);
    }

    @UiThread
    @RequiresPermission(Manifest.permission.INTERNET)
    @NonNull
    public static BannerAd load(@NonNull Activity activity,
                                @NonNull String adUnitId,
                                @NonNull ViewGroup adContainer,
                                @NonNull BannerSize bannerSize,
                                @Nullable BannerAdCallback callback) {

        // Only these three sizes are accepted; any other throws IllegalArgumentException before
        // any ad is looked up.
        if (!(bannerSize == BannerSize.BANNER_SIZE_320x50
                || bannerSize == BannerSize.BANNER_SIZE_728x90
                || bannerSize == BannerSize.BANNER_SIZE_300x250)) {
            throw new IllegalArgumentException("Wrong bannerSize for BannerAd: " + bannerSize
                    + "; Should be BANNER_SIZE_320x50, BANNER_SIZE_728x90 or BANNER_SIZE_300x250");
        }

        // WebView content debugging (API 19 and up) is switched on only for debuggable apps, and
        // it applies to the whole process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The validator gets this activity, container and size to judge a cached ad; a null result
        // means a new one must be built.
        BannerAd bannerAd = bannerAdSource.get(adUnitId, new BannerAdValidator(activity, adContainer, bannerSize));

        if (bannerAd == null) {
            AdUnitStorage adUnitStorage = AdUnitStorage.getInstance(adUnitId, AdType.BANNER);

            BannerAdImpl bannerAdImpl = new BannerAdImpl(
                    activity,
                    adContainer,
                    adUnitId,
                    bannerSize,
                    new RefreshController(),
                    new HierarchyVisibilityChecker(),
                    adUnitStorage);

            // The wrapper, not the impl, is both cached and returned, so the caller and the source
            // hold the same object.
            bannerAd = new BannerAdAdSourceWrapper(bannerAdImpl, bannerAdSource);
            bannerAdSource.put((BannerAdAdSourceWrapper) bannerAd);
        }

        // This runs for reused and new ads alike: the callback is replaced, even with null, and
        // each call starts a new load.
        bannerAd.setCallback(callback);
        bannerAd.reloadAd();

        return bannerAd;
    }
}
