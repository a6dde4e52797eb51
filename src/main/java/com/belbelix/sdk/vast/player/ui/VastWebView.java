/*
 * A WebView set up for ad content: transparent, with no scrollbars, JavaScript on, file and
 * content access off, and the device user agent. Script dialogs are suppressed by
 * VastWebChromeClient, page-started navigation is refused, and load errors reach the
 * onFailedToLoadResource hook. A touch listener turns taps into click callbacks without consuming
 * the touch events.
 */
package com.belbelix.sdk.vast.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbelix.sdk.device.StaticDeviceData;

/**
 * Web View wrapper with no background and with immersive event handling
 */
@SuppressWarnings("deprecation")
public class VastWebView extends WebView {

    @NonNull
    private final VastWebViewOnTouchListener touchListener;

    @SuppressLint("SetJavaScriptEnabled")
    public VastWebView(@NonNull Context context) {
        // Built on the application context rather than the passed one; the passed context is still
        // used to look up the user agent.
        super(context.getApplicationContext());

        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setBackgroundColor(Color.TRANSPARENT);
        setFocusableInTouchMode(false);
        setWebChromeClient(new VastWebChromeClient());

        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowContentAccess(false);
        getSettings().setUserAgentString(StaticDeviceData.getInstance(context).getUserAgent());
        // Hardware layer from KitKat on, software layer below it.
        int layerType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE;
        setLayerType(layerType, null);
        // These file-URL settings exist only from Jelly Bean on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        // Kept in a field so setOnVastClickListener can replace the click listener later.
        touchListener = new VastWebViewOnTouchListener();
        setOnTouchListener(touchListener);

        setWebViewClient(new WebViewClient() {

            // Both error callbacks lead to the same hook; the platform invokes onReceivedHttpError
            // only from API 23.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onFailedToLoadResource();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                onFailedToLoadResource();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true refuses every navigation the page itself starts, so links and
                // redirects never load in this view.
                return true;
            }
        });
    }

    @Override
    public void destroy() {
        // Detaches from the parent before destroying, so no layout keeps a destroyed WebView.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        super.destroy();
    }

    /**
     * Sets a listener to be called when the VAST web {@link WebView} is clicked
     *
     * @param clickListener listeners that will be called when the VAST {@link WebView} is clicked
     */
    public void setOnVastClickListener(@Nullable View.OnClickListener clickListener) {
        touchListener.setClickListener(clickListener);
    }

    /**
     * Default implementation of load html, could be reassigned
     *
     * @param url or html content
     */
    public void loadResource(@NonNull String url) {
        if (URLUtil.isNetworkUrl(url)) {
            loadUrl(url);
        } else {
            loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
    }

    /**
     * Subclass hook, called from both error callbacks of the WebViewClient.
     */
    protected void onFailedToLoadResource() {
        // no default implementation
    }

    /**
     * Custom touch listener
     * <p>
     * detects taps (touches released without dragging) and never consumes touch events (returns false)
     */
    private static class VastWebViewOnTouchListener implements OnTouchListener {
        /**
         * Tap-detection states. The default field value is 0, so the listener starts in RELEASED.
         */
        private static final int RELEASED = 0;
        private static final int TOUCHED = 1;
        private static final int DRAGGING = 2;
        private static final int UNDEFINED = 3;

        /**
         * Position of the last ACTION_DOWN; MOVE measures its distance from here.
         */
        private float downX, downY;
        private int fingerState;
        @Nullable
        private View.OnClickListener clickListener;

        void setClickListener(@Nullable View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();

                    // A DOWN that arrives while not RELEASED, such as a repeated down without an
                    // up, makes the state UNDEFINED.
                    if (fingerState == RELEASED) {
                        fingerState = TOUCHED;
                    } else {
                        fingerState = UNDEFINED;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // Every state except DRAGGING counts as a tap, including UNDEFINED. For
                    // example, DOWN at (10,10) and MOVE to (13,13) is 4.24 px, which stays
                    // TOUCHED, so UP clicks; MOVE to (14,14) is 5.66 px, which becomes DRAGGING,
                    // so UP does not click.
                    if (fingerState != DRAGGING) {
                        fingerState = RELEASED;
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        } else {
                            // Without a click listener, performClick's result becomes the return
                            // value; this is the only path that can return true.
                            return v.performClick();
                        }
                    } else {
                        fingerState = RELEASED;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    final float dx = event.getX() - downX;
                    final float dy = event.getY() - downY;
                    double distance = Math.sqrt(dx * dx + dy * dy);

                    // Distances of 5 px or more from the down point count as a drag only if the
                    // gesture began as a single touch.
                    if (distance >= 5) {
                        if ((fingerState == TOUCHED) || (fingerState == DRAGGING)) {
                            fingerState = DRAGGING;
                        } else {
                            fingerState = UNDEFINED;
                        }
                    }

                    break;
                default:
                    // any other action (ACTION_CANCEL, ACTION_POINTER_DOWN, ACTION_POINTER_UP, ...)
                    fingerState = UNDEFINED;
            }
            // Returns false so the WebView still gets every touch for scrolling and page input.
            return false;
        }

    }
}
