/*
 * Cancels every JavaScript alert, confirm and prompt dialog and returns true, so the WebView shows
 * no dialog of its own.
 */
package com.belbelix.sdk.vast.player.ui;

import android.support.annotation.NonNull;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Our custom {@link WebChromeClient}
 */
public class VastWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, @NonNull JsResult result) {
        return handlePopups(result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, @NonNull JsResult result) {
        return handlePopups(result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, @NonNull JsPromptResult result) {
        return handlePopups(result);
    }

    private static boolean handlePopups(@NonNull JsResult result) {
        // Cancelling resolves the script call (confirm yields false, prompt yields null), and
        // returning true marks the dialog as handled.
        result.cancel();
        return true;
    }
}
