/*
 * Subclasses supply the URL, add their own fields to the request and parse the answer. execute()
 * runs a fixed order: resolve the URL, build the body, POST it through the shared HttpClient,
 * check the status, then parse. The base request always carries the available adapters and the
 * device id and user agent. execute() blocks, so it belongs on a worker thread.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.StaticDeviceData;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;
import com.belbelix.sdk.network.http.HttpResponse;
import com.belbelix.sdk.network.parsers.BaseResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Set;

/**
 * One call of the ad server's API: a JSON body posted to the call's URL, the JSON answer parsed
 * into a response
 *
 * @param <T> the response
 */
abstract class ApiCall<T extends BaseResponse> {

    /**
     * Package-private, so subclasses in this package can read them while building URLs and
     * requests.
     */
    @NonNull
    final String adUnitId;
    @NonNull
    final Set<String> availableAdapters;
    @NonNull
    final AdType adType;
    @NonNull
    final AdUnitStorage adUnitStorage;
    @NonNull
    final HttpClient httpClient;

    ApiCall(@NonNull String adUnitId,
            @NonNull Set<String> availableAdapters,
            @NonNull AdType adType,
            @NonNull AdUnitStorage adUnitStorage,
            @NonNull HttpClient httpClient) {
        this.adUnitId = adUnitId;
        this.availableAdapters = availableAdapters;
        this.adType = adType;
        this.adUnitStorage = adUnitStorage;
        this.httpClient = httpClient;
    }

    /**
     * Overrides must call this and add their fields to the object it returns; otherwise the
     * adapters and device fields are lost.
     */
    @CallSuper
    @NonNull
    protected JSONObject buildRequest(@NonNull Context context) throws JSONException {
        final StaticDeviceData device = StaticDeviceData.getInstance(context);
        return new JSONObject()
                .put("availableAdapters", new JSONArray(availableAdapters))
                .put("device", new JSONObject()
                        .put("id", device.getDeviceId())
                        .put("userAgent", device.getUserAgent()));
    }

    @Nullable
    protected abstract String buildUrl(@NonNull Context context);

    @NonNull
    protected abstract T buildResponse(@NonNull String rawResponse) throws ResponseParsingException;

    /**
     * Sends the call; a refused or failed answer is a ServerException, and a refused handshake
     * key is forgotten so that the next call makes a new handshake
     */
    @WorkerThread
    @NonNull
    public T execute(@NonNull Context context) throws IOException {
        // A null or empty URL stops the call before any network use.
        final String url = buildUrl(context);
        if (TextUtils.isEmpty(url)) {
            throw new ServerException("No endpoint for ad unit " + adUnitId);
        }
        final String body;
        try {
            body = buildRequest(context).toString();
        } catch (JSONException e) {
            // A JSON failure while building the body leaves as an IOException, the only checked
            // type execute declares.
            throw new IOException("Couldn't build request for " + url, e);
        }
        final HttpResponse response = httpClient.execute(new HttpRequest.Builder()
                .setHttpMethod(HttpMethod.POST)
                .setUrl(url)
                .setBody(body)
                .build());
        final int status = response.getStatusCode();
        // A 401 resets the stored handshake and still fails below, since only 200 passes.
        if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
            adUnitStorage.resetHandshake();
        }
        // Only a 200 with content passes; a 204, or a 200 with no body, throws.
        if (status != HttpURLConnection.HTTP_OK || response.getContent() == null) {
            throw new ServerException("Ad server answered " + status + " to " + url + ": " + response.getContent());
        }
        // Parsing errors come from the subclass's buildResponse.
        return buildResponse(response.getContent());
    }
}
