/*
 * Reports an ad impression: it adds an optional latency to the event body from EventReportCall,
 * posts it to the impression endpoint of the ad unit, and parses the reply into an
 * ImpressionResponse. The first constructor resolves the shared per-unit storage, while the second
 * takes the storage directly and is marked for test use.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.ImpressionResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import java.io.IOException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class ImpressionCall extends EventReportCall<ImpressionResponse> {

    /**
     * Optional timing data; null leaves the latency key out of the request body.
     */
    @Nullable
    private final Latency latency;

    ImpressionCall(@NonNull String adUnitId,
                   @NonNull Set<String> availableAdapters,
                   @NonNull AdType adType,
                   @NonNull String mediationToken,
                   @NonNull String adNetworkId,
                   @Nullable Latency latency,
                   @NonNull HttpClient httpClient) {
        this(adUnitId,
             availableAdapters,
             adType,
             mediationToken,
             adNetworkId,
             latency,
             AdUnitStorage.getInstance(adUnitId, adType),
             httpClient);
    }

    @VisibleForTesting
    ImpressionCall(@NonNull String adUnitId,
                   @NonNull Set<String> availableAdapters,
                   @NonNull AdType adType,
                   @NonNull String mediationToken,
                   @NonNull String adNetworkId,
                   @Nullable Latency latency,
                   @NonNull AdUnitStorage adUnitStorage,
                   @NonNull HttpClient httpClient) {
        super(adUnitId, availableAdapters, adType, mediationToken, adNetworkId, adUnitStorage,
              httpClient);
        this.latency = latency;
    }

    /**
     * Restates the inherited execute only to declare the concrete response type; the URL, body and
     * parsing come from the overrides below.
     */
    @NonNull
    @Override
    public ImpressionResponse execute(@NonNull Context context) throws IOException {
        return super.execute(context);
    }

    /**
     * Null when no endpoint is mapped for the ad unit. For example, an endpoint E gives E followed
     * directly by impression, with no separator added.
     */
    @Nullable
    @Override
    protected String buildUrl(@NonNull Context context) {
        return NetworkConfig.getImpression(adUnitId);
    }

    /**
     * Because org.json removes a key that is put with null, a call without latency sends the body
     * from super unchanged.
     */
    @NonNull
    @Override
    protected JSONObject buildRequest(@NonNull Context context) throws JSONException {
        return super.buildRequest(context)
                .put("latency", latency == null ? null : latency.asJson());
    }

    @NonNull
    @Override
    protected ImpressionResponse buildResponse(@NonNull String rawResponse) throws ResponseParsingException {
        return new ImpressionResponse.Builder(rawResponse).build();
    }
}
