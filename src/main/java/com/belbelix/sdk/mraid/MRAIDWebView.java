/*
 * A WebView that remembers whether destroy has run and uses that flag to drop later script
 * injection. injectJavaScript picks evaluateJavascript or a "javascript:" URL depending on the API
 * level. destroy also detaches the view from its parent.
 */
package com.belbelix.sdk.mraid;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A {@link WebView} wrapper class, holding also MRAID view state information.
 */
public class MRAIDWebView extends WebView {

    private boolean isDestroyed;

    public MRAIDWebView(Context context) {
        super(context);
    }

    public MRAIDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRAIDWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MRAIDWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MRAIDWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @UiThread
    void injectJavaScript(@Nullable String javaScriptToBeSent) {
        // Null and empty scripts return here without touching the WebView.
        if (TextUtils.isEmpty(javaScriptToBeSent)) {

            return;
        }
        if (!isDestroyed()) {
            // Only API levels above KitKat take evaluateJavascript; KitKat itself falls through to
            // loadUrl.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // The null callback means any value the script returns is discarded.
                evaluateJavascript(javaScriptToBeSent, null);
            } else {
                loadUrl("javascript:" + javaScriptToBeSent);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // After this flag is set, injectJavaScript ignores every call, even though the object is
        // still usable as a View.
        isDestroyed = true;
        // Removing the view from its parent stops a destroyed WebView from staying in the layout.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
    }

    /**
     * @return <code>true</code> if {@link #destroy()} has been invoked, <code>false</code> otherwise
     */
    public boolean isDestroyed() {
        return isDestroyed;
    }
}
