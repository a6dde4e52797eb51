package com.belbelix.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belbelix.sdk.base.EndpointMap;

import stubserver.AdServer;

/**
 * The SDK's tests share one ad server stand-in, which the handshake setting points at: ad units
 * keep the API address their handshake gave for as long as the process runs.
 */
public final class SdkTestSupport {

    private static AdServer server;

    private SdkTestSupport() {
    }

    public static synchronized AdServer adServer() {
        if (server == null) {
            server = AdServer.start();
            System.setProperty(EndpointMap.HANDSHAKE_URL_PROPERTY, server.url());
        }
        return server;
    }

    /** How many requests the server got for that "METHOD /path". */
    public static long count(String request) {
        return adServer().requests().stream().filter(request::equals).count();
    }

    /** The first web view in a view tree, depth first, or null. */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
