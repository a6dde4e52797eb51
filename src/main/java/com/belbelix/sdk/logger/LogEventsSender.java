/*
 * Serializes a list of log events into one body, {"events": [...]}, and posts it to the endpoint
 * through the HTTP client in a single request. A response status of 300 or more, an IOException
 * from the call, or a JSONException while building the body only produces a warning in the device
 * log. None of these reach the caller, and the batch is not retried.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.util.Log;

import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * Posts a batch of log events to the server's log endpoint. Failures go to the device log only,
 * so that they don't feed more events back into the queue.
 */
class LogEventsSender {

    @NonNull
    private final HttpClient httpClient;
    @NonNull
    private final String endpoint;

    LogEventsSender(@NonNull HttpClient httpClient, @NonNull String endpoint) {
        this.httpClient = httpClient;
        this.endpoint = endpoint;
    }

    void send(@NonNull List<LogEvent> events) {
        // An empty batch makes no request at all.
        if (events.isEmpty()) {
            return;
        }
        try {
            final JSONArray array = new JSONArray();
            for (LogEvent event : events) {
                array.put(event.asJson());
            }
            // The response's status code decides the outcome: 200 or 204 passes silently, while
            // 302 or 500 produces a warning.
            final int status = httpClient.execute(new HttpRequest.Builder()
                    .setHttpMethod(HttpMethod.POST)
                    .setUrl(endpoint)
                    .setBody(new JSONObject().put("events", array).toString())
                    .build()).getStatusCode();
            if (status >= 300) {
                Log.w("Belbelix_SDK", "Log server answered " + status);
            }
        } catch (IOException | JSONException e) {
            // On failure the whole batch is dropped; the warning records only how many events were
            // lost.
            Log.w("Belbelix_SDK", "Failed to send " + events.size() + " log events", e);
        }
    }
}
