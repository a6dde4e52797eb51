/*
 * Loads a URL in a hidden full-screen PopupWindow, follows the redirects it meets, and once a page
 * finishes with no redirect pending, closes the popup and hands that URL to the system with
 * ACTION_VIEW. One popup is kept in a static field. show closes any earlier one before building a
 * new one, and close dismisses and clears it. The caller's dismiss listener runs whenever the
 * popup is dismissed, whether by close after the last page, by a load error, or by a later show.
 */
package com.belbelix.sdk.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belbelix.sdk.device.StaticDeviceData;
import com.belbelix.sdk.mraid.internal.MRAIDLog;

/**
 * A popup to show a {@link WebView}.
 */
public final class WebViewPopup {

    /**
     * Shared by show and close across calls, so only one popup can be tracked at a time.
     */
    @Nullable
    private static PopupWindow webViewPopup;

    @SuppressLint("SetJavaScriptEnabled")
    public static void show(@NonNull final Activity context, @NonNull String url, @Nullable Integer animationStyle, @Nullable PopupWindow.OnDismissListener onDismissListener) {
        // A finishing activity gets no popup, and no URL is loaded.
        if (context.isFinishing()) {
            return;
        }
        if (webViewPopup != null) {
            close();
        }
        View rootView = context.getWindow().getDecorView();

        // Build the popup content
        RelativeLayout content = new RelativeLayout(context);
        content.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout contentView = new RelativeLayout(context);
        content.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The one-pixel padding over the white background frames the WebView with a white border.
        contentView.setPadding(1, 1, 1, 1);
        contentView.setBackgroundColor(Color.rgb(255, 255, 255));

        final WebView webView = new WebView(context);
        contentView.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        // addView with a width and height gives a RelativeLayout child
        // RelativeLayout.LayoutParams, so this cast holds.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);


        webView.getSettings().setUserAgentString(StaticDeviceData.getInstance(context)
                .getUserAgent());
        webView.setWebChromeClient(new MRAIDWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            // loadingFinished starts as true and becomes false at each page start. redirect marks
            // that a new URL was requested before the previous one finished. marketShown makes
            // sure the final URL is opened at most once.
            boolean loadingFinished = true;
            boolean redirect;
            boolean marketShown;

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                loadingFinished = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                close();
            }

            @Override
            public boolean shouldOverrideUrlLoading(@NonNull WebView webView, String url) {
                MRAIDLog.d(String.format("in webview %s loaded url %s", webView.getClass().getCanonicalName(), url));
                // Example: A starts loading, so loadingFinished is false. A asks for B, which sets
                // redirect. A's onPageFinished then only clears redirect. B's onPageFinished finds
                // no redirect, so it closes the popup and opens B.
                if (!loadingFinished) {
                    redirect = true;
                }

                loadingFinished = false;
                webView.loadUrl(url);
                // Returning true after loading the URL in this same WebView keeps the redirect
                // chain inside the hidden popup.
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                if (!redirect) {
                    loadingFinished = true;
                }
                if (loadingFinished && !redirect && !marketShown) {
                    close();
                    // close runs first and clears the static field; the listener passed to show
                    // may react to that dismissal.
                    openUrl(context, s);
                    marketShown = true;
                } else {
                    redirect = false;
                }
            }
        });

        // If creating or showing the popup throws, the error is only logged and the URL below is
        // still loaded.
        try {
            //create new PopupWindow
            webViewPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            if (animationStyle != null) {
                webViewPopup.setAnimationStyle(animationStyle);
            }
            webViewPopup.setOnDismissListener(onDismissListener);
            webViewPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            MRAIDLog.e("WebView creation failed!", e);
        }

        // The popup content stays hidden while the url is loading
        content.setVisibility(View.INVISIBLE);
        MRAIDLog.d(String.format("in webview %s loaded url %s", webView.getClass().getCanonicalName(), url));
        // Loading starts only after the popup exists, so the callbacks above can close it.
        webView.loadUrl(url);

    }

    /**
     * Calling this again, or with no popup, does nothing. If dismiss throws, the error is logged
     * and the field keeps the old popup.
     */
    public static void close() {
        try {
            if (webViewPopup == null) {
                return;
            }
            if (webViewPopup.isShowing()) {
                webViewPopup.dismiss();
            }
            webViewPopup = null;
        } catch (Exception e) {
            MRAIDLog.e("Close WebView error!", e);
        }
    }

    private static void openUrl(@NonNull Context context, @NonNull String source) {
        try {
            // When no activity can handle the URL, the exception is caught and logged. The context
            // is the Activity from show, so no new-task flag is added.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(source)));
        } catch (Exception e) {
            MRAIDLog.d(String.format("May be used wrong URL [%s], exception: %s", source, e.toString()));
        }
    }
}
