/*
 * Fires each tracking URL once with GET and ignores the answers. Failed URLs are kept, so the next
 * execute of the same request sends only those.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fires an ad's tracking URLs (GET, answers ignored); the ones that fail for the network are sent
 * again
 */
public class TrackingUrlsRequest extends Request {

    @NonNull
    private List<String> urls;

    public TrackingUrlsRequest(@NonNull List<String> urls) {
        // Copied, so later changes to the caller's list don't alter what is sent.
        this.urls = new ArrayList<>(urls);
    }

    @Override
    public void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException {
        final List<String> failed = new ArrayList<>();
        IOException error = null;
        // A failing URL is logged and noted, and the remaining URLs are still tried.
        for (String url : urls) {
            try {
                httpClient.execute(new HttpRequest.Builder().setHttpMethod(HttpMethod.GET).setUrl(url).build());
            } catch (IOException e) {
                Logger.warn("Tracking URL failed: " + url);
                failed.add(url);
                error = e;
            }
        }
        // The list is narrowed to the failures. With no failures it becomes empty, and a later run
        // sends nothing.
        urls = failed;
        if (error != null) {
            // Only the last failure is thrown, and only after every URL has been tried.
            throw error;
        }
    }
}
