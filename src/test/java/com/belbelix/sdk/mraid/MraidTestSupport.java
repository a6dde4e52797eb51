package com.belbelix.sdk.mraid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the page's part for MRAID views: Robolectric's WebView runs no script, so tests finish
 * the page load, send the command URLs that mraid.js would and read the JavaScript sent back.
 */
final class MraidTestSupport {

    private MraidTestSupport() {
    }

    /** A WebView that keeps every script evaluated in it. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** What an ad's owner is told, one line a call. */
    static class Calls implements MRAIDViewListener, MRAIDNativeFeatureListener {
        final List<String> calls = new ArrayList<>();

        @Override public void mraidViewLoaded(MRAIDView view) { calls.add("loaded"); }
        @Override public void mraidViewExpand(MRAIDView view) { calls.add("expand"); }
        @Override public void mraidViewClose(MRAIDView view) { calls.add("close"); }
        @Override public void mraidViewUnload(MRAIDView view) { calls.add("unload"); }
        @Override public void mraidNativeFeatureStorePicture(String url) { calls.add("storePicture " + url); }
        @Override public void mraidNativeFeaturePlayVideo(String url) { calls.add("playVideo " + url); }
        @Override public void mraidNativeFeatureCreateCalendarEvent(String json) { calls.add("calendar " + json); }
        @Override public void mraidNativeFeatureCallTel(String url) { calls.add("tel " + url); }
        @Override public void mraidNativeFeatureSendSms(String url) { calls.add("sms " + url); }
        @Override public void mraidNativeFeatureOpenBrowser(String url) { calls.add("browser " + url); }
    }

    /** An inline ad of the given size in pixels at (left, top) of an activity's content. */
    static MRAIDView inline(Calls calls, int left, int top, int width, int height) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        MRAIDView view = new MRAIDView(activity, "<p>ad</p>", calls, calls, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        container.addView(view, params);
        shadowOf(Looper.getMainLooper()).idle();
        finishLoading(webViewIn(view));
        return view;
    }

    static MRAIDWebView webViewIn(View root) {
        return find(root, MRAIDWebView.class);
    }

    /** The first view of that type in the tree, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page has loaded, with mraid.js. */
    static void finishLoading(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page calls native code, as mraid.js does. */
    static void command(WebView webView, String url) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> scripts(WebView webView) {
        return ((RecordingWebView) Shadow.extract(webView)).scripts;
    }
}
