package com.belbelix.sdk.vpaid.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.vpaid.CreativeParams;
import com.belbelix.sdk.vpaid.VpaidAd;
import com.belbelix.sdk.vpaid.VpaidAdRequests;
import com.belbelix.sdk.vpaid.VpaidBridgeMethods;
import com.belbelix.sdk.vpaid.VpaidJavascriptInterface;
import com.belbelix.sdk.vpaid.player.ExpectedVpaidResponse;
import com.belbelix.sdk.vpaid.player.TimeoutListener;
import com.belbelix.sdk.vpaid.player.VpaidInterfaceTimeoutController;
import com.belbelix.sdk.vpaid.ui.listeners.OnPageFinishedListener;

import java.util.Locale;

/**
 * WebView that exposes a bridge to the vpaid ad
 */
@SuppressLint("ViewConstructor")
public class VpaidWebView extends WebView implements VpaidAd, VpaidAdRequests, VpaidBridgeMethods {

    @NonNull
    final WebChromeClient webChromeClient;

    @NonNull
    final VpaidWebViewClient vpaidWebViewClient;

    @NonNull
    private final VpaidInterfaceTimeoutController timeoutController;

    @NonNull
    private static final String JS_INTERFACE_NAME = "Android";

    private VpaidWebView(@NonNull Context context,
                         @NonNull WebChromeClient webChromeClient,
                         @NonNull VpaidWebViewClient vpaidWebViewClient,
                         @NonNull VpaidInterfaceTimeoutController timeoutController) {
        super(context);
        this.webChromeClient = webChromeClient;
        this.vpaidWebViewClient = vpaidWebViewClient;
        this.timeoutController = timeoutController;
    }

    /**
     * Loads the html markup in the webview
     *
     * @param html the raw html
     */
    public void loadPlayerHtml(@NonNull String html) {
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Initializes the WebView
     * <p>
     * Sets its clients, enables javascript
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        final WebSettings settings = getSettings();

        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        setInitialScale(1);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setPadding(0, 0, 0, 0);
        setWebChromeClient(webChromeClient);
        setWebViewClient(vpaidWebViewClient);
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * Sets a {@link OnPageFinishedListener} to listen for page finish  callbacks
     *
     * @param listener the on page finished listener
     */
    public void setOnPageFinishedListener(@Nullable OnPageFinishedListener listener) {
        vpaidWebViewClient.setListener(listener);
    }

    /**
     * Adds a javascript interface to communicate with the vpaid ad
     *
     * @param vji the javascript interface
     */
    @SuppressLint("AddJavascriptInterface")
    public void addJavascriptInterface(@NonNull VpaidJavascriptInterface vji) {
        timeoutController.subscribe(vji);
        addJavascriptInterface(vji, JS_INTERFACE_NAME);
    }

    /**
     * Removes the javascript interface.
     */
    public void removeJavascriptInterface() {
        removeJavascriptInterface(JS_INTERFACE_NAME);
    }

    /**
     * Clears the web view
     */
    public void clear() {
        removeJavascriptInterface();
        clearContent();
        timeoutController.stop();
    }

    /*package*/ void clearContent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            super.clearView();
        } else {
            loadUrl("about:blank");
        }
        removeAllViews();
        destroyDrawingCache();
    }

    void callWrapper(@Nullable String method) {
        callJavascript("avoVPAIDWrapperInstance." + method);
    }

    void callJavascript(@Nullable final String script) {
        this.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(script, null);
                } else {
                    loadUrl("javascript:" + script);
                }
            }
        });
    }

    /**
     * Instructs the js wrapper to perform an initialization sequence so that the vpaid creative is loaded
     */
    public void initVpaidWrapper() {
        callJavascript(INIT_VPAID_WRAPPER);
        timeoutController.start(ExpectedVpaidResponse.READY);
    }

    /**
     * See {@link VpaidAd#initAd(CreativeParams)}
     */
    @Override
    public void initAd(@NonNull CreativeParams creativeParams) {
        callWrapper(String.format(Locale.US, INIT_AD_TEMPLATE,
                creativeParams.width,
                creativeParams.height,
                creativeParams.viewMode,
                creativeParams.bitrate,
                creativeParams.creativeData,
                creativeParams.environmentVars));
        timeoutController.start(ExpectedVpaidResponse.LOADED);
    }

    /**
     * See {@link VpaidAd#startAd()}
     */
    @Override
    public void startAd() {
        callWrapper(START_AD);
        timeoutController.start(ExpectedVpaidResponse.STARTED);
    }

    /**
     * See {@link VpaidAd#stopAd()}
     */
    @Override
    public void stopAd() {
        callWrapper(STOP_AD);
        timeoutController.start(ExpectedVpaidResponse.STOPPED);
    }

    /**
     * See {@link VpaidAd#pauseAd()}
     */
    @Override
    public void pauseAd() {
        callWrapper(PAUSE_AD);
    }

    /**
     * See {@link VpaidAd#resumeAd()}
     */
    @Override
    public void resumeAd() {
        callWrapper(RESUME_AD);
    }

    /**
     * See {@link VpaidAd#resizeAd(int, int, String)}
     */
    @Override
    public void resizeAd(int width, int height, @NonNull String viewMode) {
        callWrapper(String.format(Locale.US, RESIZE_AD_TEMPLATE, width, height, viewMode));
    }

    /**
     * See {@link VpaidAd#expandAd()}
     */
    @Override
    public void expandAd() {
        callWrapper(EXPAND_AD);
    }

    /**
     * See {@link VpaidAd#collapseAd()}
     */
    @Override
    public void collapseAd() {
        callWrapper(COLLAPSE_AD);
    }

    /**
     * See {@link VpaidAd#skipAd()}
     */
    @Override
    public void skipAd() {
        callWrapper(SKIP_AD);
    }

    /**
     * See {@link VpaidAd#setAdVolume(float)}
     */
    @Override
    public void setAdVolume(@FloatRange(from = 0, to = 1) float volume) {
        callWrapper(String.format(Locale.US, SET_AD_VOLUME_TEMPLATE, volume));
    }

    //---------------------------------------------------------------------------------------------- VPAID AD REQUESTS

    /**
     * See {@link VpaidAdRequests#getHandshakeVersion(String)}
     */
    @Override
    public void getHandshakeVersion(@NonNull String vpaidVersion) {
        callWrapper(String.format(Locale.US, HANDSHAKE_VERSION_TEMPLATE, vpaidVersion));
        timeoutController.start(ExpectedVpaidResponse.HANDSHAKE);
    }

    /**
     * See {@link VpaidAdRequests#getAdExpanded()}
     */
    @Override
    public void getAdExpanded() {
        callWrapper(GET_AD_EXPANDED);
    }

    /**
     * See {@link VpaidAdRequests#getAdSkippable()}
     */
    @Override
    public void getAdSkippable() {
        callWrapper(GET_AD_SKIPPABLE_STATE);
    }

    /**
     * See {@link VpaidAdRequests#getAdDuration()}
     */
    @Override
    public void getAdDuration() {
        callWrapper(GET_AD_DURATION);
    }

    /**
     * See {@link VpaidAdRequests#getAdRemainingTime()}
     */
    @Override
    public void getAdRemainingTime() {
        callWrapper(GET_AD_REMAINING_TIME);
    }

    /**
     * See {@link VpaidAdRequests#getAdVolume()}
     */
    @Override
    public void getAdVolume() {
        callWrapper(GET_AD_VOLUME);
    }

    /**
     * See {@link VpaidAdRequests#getAdLinear()}
     */
    @Override
    public void getAdLinear() {
        callWrapper(GET_AD_LINEAR);
    }

    //---------------------------------------------------------------------------------------------- TIMEOUT LISTENER

    /**
     * Sets the timeout listener
     *
     * @param timeoutListener the timeout listener
     */
    public void setTimeoutListener(@Nullable TimeoutListener timeoutListener) {
        timeoutController.setListener(timeoutListener);
    }

    /**
     * Creates a vpaid webview
     */
    public static class Builder {

        @Nullable
        VpaidWebViewClient webViewClient;

        @Nullable
        WebChromeClient webChromeClient;

        @Nullable
        private VpaidInterfaceTimeoutController timeoutController;

        /**
         * Sets the vpaid web view client
         *
         * @param webViewClient the web view client
         * @return this builder
         */
        @NonNull
        public Builder setWebViewClient(@Nullable VpaidWebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        /**
         * Sets the vpaid web chrome client
         *
         * @param webChromeClient the web chrome client
         * @return this builder
         */
        @NonNull
        public Builder setWebChromeClient(@Nullable WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        /**
         * Sets the timeout controller
         *
         * @param timeoutController timeout controller
         * @return this builder
         */
        @NonNull
        public Builder setTimeoutController(@Nullable VpaidInterfaceTimeoutController timeoutController) {
            this.timeoutController = timeoutController;
            return this;
        }

        /**
         * Creates the VPAID web view
         *
         * @param context context
         * @return the {@link VpaidWebView} created. This might be {@code null}
         */
        @Nullable
        public VpaidWebView build(@NonNull Context context) {

            if (webViewClient == null
                    || webChromeClient == null
                    || timeoutController == null) {
                VASTLog.e("Can't build VpaidWebView");
                return null;
            }

            return new VpaidWebView(context, webChromeClient, webViewClient, timeoutController);
        }
    }
}
