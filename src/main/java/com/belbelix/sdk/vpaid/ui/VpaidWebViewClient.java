package com.belbelix.sdk.vpaid.ui;

import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbelix.sdk.vpaid.ui.listeners.OnPageFinishedListener;

/**
 * WebViewClient used to proxy page finished events
 */
public class VpaidWebViewClient extends WebViewClient {

    @Nullable
    private OnPageFinishedListener listener;

    @Override
    public void onPageFinished(WebView view, String url) {
        if (listener != null) {
            listener.onPageFinished();
        }
    }

    /**
     * Sets a {@link OnPageFinishedListener} to listen for page finish  callbacks
     *
     * @param listener the on page finished listener
     */
    public void setListener(@Nullable OnPageFinishedListener listener) {
        this.listener = listener;
    }
}
