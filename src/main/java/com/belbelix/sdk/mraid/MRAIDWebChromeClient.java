/*
 * Sends page console output and JavaScript dialogs to MRAIDLog instead of the user: console lines
 * are logged at verbose level, while alert, confirm and prompt are logged at debug level and then
 * cancelled, so the page never shows a dialog.
 */
package com.belbelix.sdk.mraid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belbelix.sdk.mraid.internal.MRAIDLog;

public class MRAIDWebChromeClient extends WebChromeClient {

    /**
     * cancel answers the page as if the dialog had been dismissed; returning true stops the
     * WebView from showing its own dialog.
     */
    private static boolean handlePopups(@NonNull JsResult result) {
        result.cancel();
        return true;
    }

    @Override
    public boolean onConsoleMessage(@Nullable ConsoleMessage consoleMessage) {
        boolean isHandled;
        if (consoleMessage != null && consoleMessage.message() != null) {
            // Messages containing "Uncaught ReferenceError" are still reported as handled but are
            // not logged. Other messages log as, for example, "JS.console(msg at page.js:12)".
            if (!consoleMessage.message().contains("Uncaught ReferenceError")) {
                final String logMessage = "JS.console(" + consoleMessage.message()
                        + (consoleMessage.sourceId() == null ? "" : " at " + consoleMessage.sourceId())
                        + ":" + consoleMessage.lineNumber() + ")";
                MRAIDLog.v(logMessage);
            }
            isHandled = true;
        } else {
            // Returning false for a null message lets the WebView apply its default console
            // handling.
            isHandled = false;
        }
        return isHandled;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, @NonNull JsResult result) {
        MRAIDLog.d("JS.alert(" + message + ")");
        return handlePopups(result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, @NonNull JsResult result) {
        MRAIDLog.d("JS.confirm(" + message + ")");
        return handlePopups(result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, @NonNull JsPromptResult result) {
        MRAIDLog.d("JS.prompt(" + message + ")");
        return handlePopups(result);
    }


}
