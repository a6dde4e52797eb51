/*
 * Hosts one MRAID ad and answers the commands its page sends. The HTML is loaded with mraid.js
 * inlined ahead of it. When that page finishes, the state moves from loading to default, and the
 * page receives its placement, supported services, metrics, state and ready event; exposure checks
 * then start. An expand or resize moves the web view, or a second web view for an expand URL, into
 * a ClosableLayout on the activity's content. close and destroy bring it back through
 * restoreDefault. The state string decides which commands take effect, and each change of state is
 * sent to the page.
 */
package com.belbelix.sdk.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.belbelix.sdk.mraid.internal.MRAIDLog;
import com.belbelix.sdk.mraid.properties.MRAIDOrientation;
import com.belbelix.sdk.mraid.properties.MRAIDOrientationProperties;
import com.belbelix.sdk.mraid.properties.MRAIDPlacementType;
import com.belbelix.sdk.mraid.properties.MRAIDRectangle;
import com.belbelix.sdk.mraid.properties.MRAIDResizeProperties;
import com.belbelix.sdk.mraid.properties.MRAIDState;
import com.belbelix.sdk.mraid.ui.ClosableLayout;
import com.belbelix.sdk.mraid.ui.MRAIDUiHelper;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.utils.ContextUtils;
import com.belbelix.sdk.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Shows an MRAID ad: its HTML, with mraid.js ahead of it, in a {@link MRAIDWebView} whose
 * mraid:// commands {@link MRAIDJsDriver} hands to this view. Inline (a banner) the ad sits in
 * this view; resized or expanded it moves into a {@link ClosableLayout} over the activity's
 * content. An interstitial fills this view, with a close button, from the start.
 */
public class MRAIDView extends FrameLayout implements MRAIDJsDriverListener,
        ExposeChecker.ExposureChangeListener, ClosableLayout.Listener, Loader.Callback {

    // a size in pixels, as MRAIDJsDriver takes it
    static class Size {
        int width;
        int height;
    }

    @NonNull
    private static final String TAG = "MRAIDView";
    @NonNull
    private static final String MRAID_JS = "mraid.js";
    private static final long EXPOSURE_CHECK_MILLIS = 200;

    private final boolean isInterstitial;
    @NonNull
    private final MRAIDViewListener viewListener;
    @NonNull
    private final MRAIDNativeFeatureListener nativeFeatureListener;
    @NonNull
    private final MRAIDJsDriver jsDriver;
    @NonNull
    private final MRAIDWebView webView;
    @NonNull
    private final ExposeChecker exposeChecker;
    /**
     * Re-sends the screen metrics on every layout pass of the window; injectMetrics injects only
     * when the generated script changed.
     */
    @NonNull
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    injectMetrics();
                }
            };
    /**
     * Loading until the first page finishes; until then injectMetrics does nothing and onResume
     * leaves the exposure checker off.
     */
    @MRAIDState
    @NonNull
    private String state = MRAIDState.LOADING;
    // the second page of a two-part expand
    @Nullable
    private MRAIDWebView expandedWebView;
    // the interstitial, or the resized or expanded ad
    @Nullable
    private ClosableLayout closableLayout;
    @Nullable
    private MRAIDResizeProperties resizeProperties;
    @Nullable
    private Loader loader;
    @Nullable
    private String expandUrl;
    /**
     * The last metrics script sent to a page, so that identical layouts don't inject it again.
     */
    @Nullable
    private String metricsJs;
    /**
     * Whether any part of the ad was exposed at the last exposure change; the page is told only
     * when this flips.
     */
    private boolean viewable;
    /**
     * Set from the expand properties; it hides the close button's image while keeping its touch
     * area.
     */
    private boolean useCustomClose;

    public MRAIDView(@NonNull Context context,
                     @NonNull String html,
                     @NonNull MRAIDViewListener viewListener,
                     @NonNull MRAIDNativeFeatureListener nativeFeatureListener,
                     boolean isInterstitial) {
        super(context);
        this.isInterstitial = isInterstitial;
        this.viewListener = viewListener;
        this.nativeFeatureListener = nativeFeatureListener;
        jsDriver = new MRAIDJsDriver(this);
        webView = createWebView();
        exposeChecker = new ExposeChecker(EXPOSURE_CHECK_MILLIS, getResources().getDisplayMetrics());
        jsDriver.setWebView(webView);
        // Exposure is measured on this view at first; showClosable and restoreDefault move the
        // measurement between this view and the close layout.
        exposeChecker.setViewListener(this, this);
        // An interstitial wraps its web view in a close layout that fills this view from the
        // start; restoreDefault never takes that layout apart.
        if (isInterstitial) {
            closableLayout = ClosableLayout.build(context, webView, this);
            addView(closableLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The first page has no base URL; only a page downloaded for an expand gets one.
        load(webView, null, html);
    }

    public void onResume() {
        webView.onResume();
        // Resuming before the page has loaded, or after close has hidden the ad, leaves the
        // exposure checker off.
        if (!MRAIDState.LOADING.equals(state) && !MRAIDState.HIDDEN.equals(state)) {
            exposeChecker.start();
        }
    }

    public void onPause() {
        webView.onPause();
        exposeChecker.stop();
    }

    /**
     * Stops measuring and any expand download, then takes a resized or expanded layout off the
     * activity's content, and only after that destroys the web view.
     */
    public void destroy() {
        exposeChecker.stop();
        if (loader != null) {
            loader.release();
        }
        restoreDefault();
        webView.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener belongs to the window's view tree, so it is added on attach and removed on
        // detach.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @NonNull
    private MRAIDWebView createWebView() {
        final MRAIDWebView view = new MRAIDWebView(getContext());
        view.getSettings().setJavaScriptEnabled(true);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setWebChromeClient(new MRAIDWebChromeClient());
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mraid://")) {
                    jsDriver.parseCommandUrl(url);
                } else {
                    // a link in the ad is its click-through
                    open(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first page's load while still loading runs mraidScriptLoaded; later
                // loads of that view do nothing, while the expand page is initialised whenever it
                // finishes.
                if (view == webView && MRAIDState.LOADING.equals(state)) {
                    mraidScriptLoaded();
                } else if (view == expandedWebView) {
                    initPage();
                }
            }
        });
        return view;
    }

    private void load(@NonNull MRAIDWebView view, @Nullable String baseUrl, @NonNull String html) {
        // The script tag comes before the ad's HTML, so the mraid object is defined before the
        // ad's own scripts run.
        view.loadDataWithBaseURL(baseUrl, "<script>" + readMraidJs() + "</script>" + html,
                "text/html", "UTF-8", null);
    }

    @NonNull
    private String readMraidJs() {
        try {
            final InputStream in = getContext().getAssets().open(MRAID_JS);
            try {
                return new String(IOUtils.toByteArray(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            MRAIDLog.e("Failed to read " + MRAID_JS, e);
            // A missing or unreadable asset gives an empty script instead of stopping the load.
            return "";
        }
    }

    // tells a page that has loaded where and how it is shown
    private void initPage() {
        // Sends placement, services, metrics and the current state, with the ready event last, so
        // by the ready event the page already has all the rest.
        jsDriver.setPlacementType(isInterstitial ? MRAIDPlacementType.INTERSTITIAL : MRAIDPlacementType.INLINE);
        jsDriver.notifySupportedServices();
        // Cleared so that a new page receives the metrics even when they equal what the previous
        // page got.
        metricsJs = null;
        injectMetrics();
        jsDriver.fireStateChangeEvent(state);
        jsDriver.fireReadyEvent();
    }

    // screen size, max size, default and current position, when they change
    private void injectMetrics() {
        if (MRAIDState.LOADING.equals(state)) {
            return;
        }
        // The current position is measured on this view, except when a banner sits in a close
        // layout outside it; then it is measured on that layout. An interstitial always measures
        // this view, which contains its layout.
        final String js = MRAIDScreenMetrics.build(getContext(), contentRoot(), this,
                isInterstitial || closableLayout == null ? this : closableLayout).asJs();
        if (!js.equals(metricsJs)) {
            metricsJs = js;
            jsDriver.injectJavaScript(js);
        }
    }

    @NonNull
    private ViewGroup contentRoot() {
        // The activity's content frame, or this view when the root has no content frame that is a
        // ViewGroup.
        final View content = getRootView().findViewById(android.R.id.content);
        return content instanceof ViewGroup ? (ViewGroup) content : this;
    }

    private void setState(@MRAIDState @NonNull String newState) {
        state = newState;
        jsDriver.fireStateChangeEvent(newState);
    }

    // shows the ad's content in a close layout over the activity's content
    private void showClosable(@NonNull View content, @NonNull ViewGroup.MarginLayoutParams params) {
        // Any earlier close layout is taken down first, so a second resize, or a resize followed
        // by an expand, leaves only one layout on the content.
        restoreDefault();
        // The first web view has to leave this view before the close layout can hold it; a new
        // expand web view has no parent yet.
        if (content.getParent() == this) {
            removeView(content);
        }
        closableLayout = ClosableLayout.build(getContext(), content, this);
        applyCustomClose();
        contentRoot().addView(closableLayout, new LayoutParams(params));
        // From here, exposure is measured on the layout over the content rather than on this view.
        exposeChecker.setViewListener(closableLayout, this);
    }

    // puts the ad back in this view
    private void restoreDefault() {
        // Nothing to undo for an interstitial, or for a banner that is already in place.
        if (isInterstitial || closableLayout == null) {
            return;
        }
        closableLayout.clearContent();
        if (closableLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) closableLayout.getParent()).removeView(closableLayout);
        }
        closableLayout = null;
        exposeChecker.setViewListener(this, this);
        // After a two-part expand, the second web view is destroyed and the driver talks to the
        // first one again.
        if (expandedWebView != null) {
            expandedWebView.destroy();
            expandedWebView = null;
            jsDriver.setWebView(webView);
        }
        // Puts the first web view back here when it had moved into the layout; after a two-part
        // expand it never left.
        if (webView.getParent() == null) {
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Called both when a layout is built and when expand properties arrive, so the setting holds
     * whichever happens first.
     */
    private void applyCustomClose() {
        if (closableLayout != null) {
            // the ad draws its own close button; the button's area still closes the ad
            closableLayout.findViewById(R.id.close).setAlpha(useCustomClose ? 0 : 1);
        }
    }

    /**
     * An expanded ad fills the activity's content at match-parent size.
     */
    private void showExpanded(@NonNull MRAIDWebView content) {
        showClosable(content, new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setState(MRAIDState.EXPANDED);
        viewListener.mraidViewExpand(this);
    }

    @Override
    public void mraidScriptLoaded() {
        // Set directly instead of through setState, because initPage sends the state to the page
        // in its own order.
        state = MRAIDState.DEFAULT;
        initPage();
        exposeChecker.start();
        viewListener.mraidViewLoaded(this);
        if (isInterstitial) {
            // an interstitial is shown at full size from the start
            viewListener.mraidViewExpand(this);
        }
    }

    @Override
    public boolean isViewable() {
        return viewable;
    }

    @Override
    public void onExposureChanged(float exposedPercentage, @NonNull MRAIDRectangle visibleRectangle) {
        jsDriver.fireExposureChangeEvent(exposedPercentage, visibleRectangle);
        // Example: 0 then 35 percent turns viewable on and notifies the page; 35 then 80 sends
        // only the exposure event; 80 then 0 turns viewable off.
        if (viewable != exposedPercentage > 0) {
            viewable = exposedPercentage > 0;
            jsDriver.notifyViewableChange(viewable);
        }
    }

    @Override
    public void createCalendarEvent(String eventJSON) {
        nativeFeatureListener.mraidNativeFeatureCreateCalendarEvent(eventJSON);
    }

    @Override
    public void playVideo(String url) {
        nativeFeatureListener.mraidNativeFeaturePlayVideo(url);
    }

    @Override
    public void storePicture(String url) {
        nativeFeatureListener.mraidNativeFeatureStorePicture(url);
    }

    @Override
    public void open(String url) {
        // tel: and sms: URLs go to their own native features; every other URL, http included,
        // opens in the browser.
        if (url.startsWith("tel:")) {
            nativeFeatureListener.mraidNativeFeatureCallTel(url);
        } else if (url.startsWith("sms:")) {
            nativeFeatureListener.mraidNativeFeatureSendSms(url);
        } else {
            nativeFeatureListener.mraidNativeFeatureOpenBrowser(url);
        }
    }

    @Override
    public void unload() {
        viewListener.mraidViewUnload(this);
    }

    @Override
    public void close() {
        // A resized or expanded banner goes back to default in place. A banner already in default
        // state, and any interstitial, is hidden with GONE and stops measuring. The listener is
        // told in both cases.
        if (!isInterstitial && closableLayout != null) {
            restoreDefault();
            setState(MRAIDState.DEFAULT);
        } else {
            exposeChecker.stop();
            setVisibility(GONE);
            setState(MRAIDState.HIDDEN);
        }
        viewListener.mraidViewClose(this);
    }

    @Override
    public void onCloseClicked() {
        close();
    }

    @Override
    public void expand(@Nullable String url) {
        // an interstitial doesn't expand; an expanded ad is already
        if (isInterstitial || !(MRAIDState.DEFAULT.equals(state) || MRAIDState.RESIZED.equals(state))) {
            return;
        }
        // Without a URL, the same web view and page move into the full-screen layout.
        if (url == null) {
            showExpanded(webView);
            return;
        }
        // One loader is made on first use and kept; destroy releases it.
        if (loader == null) {
            loader = new Loader(TAG);
        }
        // Kept as the base URL of the downloaded page, so that its relative links resolve against
        // it.
        expandUrl = url;
        // The page arrives later in onLoadCompleted or onLoadError, and the state does not change
        // before then, so the guard above doesn't stop a second expand in the meantime.
        loader.startLoading(new ExpandedContentLoadable(getContext(), new HttpClient(false), url), this);
    }

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        final ExpandedContentLoadable content = (ExpandedContentLoadable) loadable;
        // expandedWebView is set only after showExpanded, because the restoreDefault step inside
        // it destroys whatever that field holds. The expanded state event therefore still goes to
        // the first page, and only then does the driver switch to the new view.
        final MRAIDWebView view = createWebView();
        showExpanded(view);
        expandedWebView = view;
        jsDriver.setWebView(view);
        load(view, expandUrl, String.valueOf(content.getResult()));
    }

    @Override
    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException e) {
        // The page gets an error for the expand action, and the ad stays where it was.
        jsDriver.fireErrorEvent(String.valueOf(e.getMessage()), "expand");
    }

    @Override
    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
        // destroyed while loading
    }

    @Override
    public void resize() {
        // A resize needs resize properties that the page set earlier and a default or resized
        // state; otherwise the page gets an error and nothing moves.
        if (isInterstitial || resizeProperties == null
                || !(MRAIDState.DEFAULT.equals(state) || MRAIDState.RESIZED.equals(state))) {
            jsDriver.fireErrorEvent(isInterstitial ? "An interstitial cannot be resized"
                    : "No resize properties, or the ad cannot be resized now", "resize");
            return;
        }
        try {
            // The new layout's position comes from the properties and from the on-screen positions
            // of this view and the content root. If this throws, the page gets an error for the
            // action the exception names, and the ad stays in place.
            final ViewGroup.MarginLayoutParams params = MRAIDUiHelper.createResizedLayoutParams(getContext(),
                    resizeProperties, ViewUtils.getLocationOnScreen(this), ViewUtils.getLocationOnScreen(contentRoot()));
            showClosable(webView, params);
            setState(MRAIDState.RESIZED);
            // The page is told the new size in dip, as the properties give it.
            jsDriver.fireSizeChangeEvent(resizeProperties.getWidthDip(), resizeProperties.getHeightDip());
        } catch (MraidActionException e) {
            jsDriver.fireErrorEvent(e.getMessage(), e.getAction());
        }
    }

    @Override
    public void onSetOrientationProperties(Map<String, String> properties) {
        final String forceOrientation = properties.get("forceOrientation");
        // allowOrientationChange is true unless the page sent exactly "false", and a missing
        // forceOrientation counts as none.
        final MRAIDOrientationProperties orientationProperties = new MRAIDOrientationProperties(
                !"false".equals(properties.get("allowOrientationChange")),
                forceOrientation != null ? forceOrientation : MRAIDOrientation.NONE);
        final Activity activity = ContextUtils.getActivity(getContext());
        // the orientation properties hold for an ad that fills the screen
        if (activity != null && (isInterstitial || MRAIDState.EXPANDED.equals(state))) {
            // Example: allowOrientationChange false with no forced orientation locks the current
            // orientation; any other combination requests the orientation the properties map to.
            activity.setRequestedOrientation(!orientationProperties.allowOrientationChange
                    && MRAIDOrientation.NONE.equals(orientationProperties.forceOrientation)
                    ? ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    : orientationProperties.getActivityInfoOrientation());
        }
    }

    @Override
    public void onSetResizeProperties(@NonNull MRAIDResizeProperties resizeProperties) {
        this.resizeProperties = resizeProperties;
    }

    @Override
    public void onSetExpandProperties(Map<String, String> properties) {
        // Any value other than "true", including a missing one, shows the standard button.
        useCustomClose = "true".equals(properties.get("useCustomClose"));
        applyCustomClose();
    }

    @Override
    public void onAddEventListener(String event) {
        // mraid.js keeps the page's listeners
    }

    @Override
    public void onRemoveAllEventListeners(String event) {
        // mraid.js keeps the page's listeners
    }
}
