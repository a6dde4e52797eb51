/*
 * Puts ad HTML into an MRAIDView and reports each MRAID event to the banner's mediation listener.
 * loadAd adds the view to the container at full size, and the same object is registered as both
 * the view listener and the native-feature listener. Each view callback checks isDestroyed and
 * compares its view with the current mraidView, so a destroyed or replaced view reaches nobody.
 * Once mraidViewLoaded runs, the container holds only this view. Apart from opening a browser, the
 * native features do nothing.
 */
package com.belbelix.sdk.banner.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.mediation.BannerMediationAdapter;
import com.belbelix.sdk.banner.mediation.BannerMediationListener;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mraid.MRAIDNativeFeatureListener;
import com.belbelix.sdk.mraid.MRAIDView;
import com.belbelix.sdk.mraid.MRAIDViewListener;
import com.belbelix.sdk.mraid.WebViewPopup;
import com.belbelix.sdk.network.parsers.Callbacks;

/**
 * The SDK's own banner: the ad server's HTML shown as an inline MRAID ad. The page loads hidden in
 * the container and, once loaded, takes the place of what the container showed; a link it opens
 * is the banner's click.
 */
public class BelbelixBannerAdapter implements BannerMediationAdapter, MRAIDViewListener,
        MRAIDNativeFeatureListener {

    @NonNull
    private final Activity activity;
    @NonNull
    private final ViewGroup containerView;
    @Nullable
    private final String html;
    @NonNull
    private final Callbacks callbacks;
    @NonNull
    private final BannerMediationListener mediationListener;
    @Nullable
    private MRAIDView mraidView;
    private boolean isDestroyed;

    public BelbelixBannerAdapter(@NonNull Activity activity,
                                 @NonNull ViewGroup containerView,
                                 @Nullable String html,
                                 @NonNull Callbacks callbacks,
                                 @NonNull BannerMediationListener mediationListener) {
        this.activity = activity;
        this.containerView = containerView;
        this.html = html;
        this.callbacks = callbacks;
        this.mediationListener = mediationListener;
    }

    @UiThread
    @Override
    public void loadAd() {
        if (isDestroyed) {
            return;
        }
        // Null or empty HTML fails at once, before onStartLoad, so the listener sees a failure
        // with no start.
        if (TextUtils.isEmpty(html)) {
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
            return;
        }
        mediationListener.onStartLoad();
        mraidView = new MRAIDView(activity, html, this, this, false);
        // Kept invisible so the banner already in the container stays in view until
        // mraidViewLoaded swaps them.
        mraidView.setVisibility(View.INVISIBLE);
        containerView.addView(mraidView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void registerImpression() {
        if (isDestroyed) {
            return;
        }
        // Reports the show with the impression URLs that came with the server's answer.
        mediationListener.onBannerShow(callbacks.impressionUrls);
    }

    @Override
    public void interruptLoadAd() {
        if (isDestroyed) {
            return;
        }
        invalidateAd();
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        isDestroyed = true;
        // The view is taken out of the container before it is destroyed; nulling it stops the
        // resume and pause forwarding.
        if (mraidView != null) {
            containerView.removeView(mraidView);
            mraidView.destroy();
            mraidView = null;
        }
    }

    @Override
    public void onActivityResumed() {
        if (mraidView != null) {
            mraidView.onResume();
        }
    }

    @Override
    public void onActivityPaused() {
        if (mraidView != null) {
            mraidView.onPause();
        }
    }

    @Override
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @Override
    public void mraidViewLoaded(MRAIDView view) {
        // A callback from an earlier view, or one after invalidation, is ignored.
        if (isDestroyed || view != mraidView) {
            return;
        }
        // Walks from the last child down so removeViewAt doesn't shift indexes still to visit; for
        // children [old, new], i=1 is the view and is kept, then i=0 is removed.
        for (int i = containerView.getChildCount() - 1; i >= 0; i--) {
            if (containerView.getChildAt(i) != view) {
                containerView.removeViewAt(i);
            }
        }
        view.setVisibility(View.VISIBLE);
        mediationListener.onBannerLoaded();
    }

    @Override
    public void mraidViewExpand(MRAIDView view) {
        // the expanded ad stays the same ad
    }

    /**
     * The ad closed itself (it is gone), not just back from expanded or resized
     */
    @Override
    public void mraidViewClose(MRAIDView view) {
        // The visibility is read when the close arrives: GONE counts as the ad being dismissed,
        // anything else is a return from expanded or resized.
        if (!isDestroyed && view == mraidView && view.getVisibility() == View.GONE) {
            mediationListener.onBannerClose();
        }
    }

    @Override
    public void mraidViewUnload(MRAIDView view) {
        if (!isDestroyed && view == mraidView) {
            mediationListener.onBannerClose();
        }
    }

    @Override
    public void mraidNativeFeatureOpenBrowser(String url) {
        if (isDestroyed) {
            return;
        }
        // The click is reported before the link opens and for every link the page opens, so two
        // links count as two clicks.
        mediationListener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
        WebViewPopup.show(activity, url, null, null);
    }

    @Override
    public void mraidNativeFeatureStorePicture(String url) {
        // Not supported
    }

    @Override
    public void mraidNativeFeaturePlayVideo(String url) {
        // Not supported
    }

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {
        // Not supported
    }

    @Override
    public void mraidNativeFeatureCallTel(String url) {
        // Not supported
    }

    @Override
    public void mraidNativeFeatureSendSms(String url) {
        // Not supported
    }
}
