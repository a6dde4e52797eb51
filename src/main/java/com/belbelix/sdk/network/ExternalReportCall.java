/*
 * Sends the external report. On top of the shared event fields it adds the adapter status and an
 * optional latency to the JSON body, posts the body to the reportClientAd endpoint of the ad unit,
 * and parses the reply into an ExternalReportResponse. ExternalReportApiRequest builds this call
 * from a payload and runs it once per execute.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.ExternalReportResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import java.io.IOException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class ExternalReportCall extends EventReportCall<ExternalReportResponse> {

    /**
     * Optional; when null, the latency key is left out of the body.
     */
    @Nullable
    private final Latency latency;

    @NonNull
    private final AdapterStatus adapterStatus;

    /**
     * Uses the shared AdUnitStorage instance for this ad unit and type.
     */
    ExternalReportCall(@NonNull String adUnitId,
                       @NonNull Set<String> availableAdapters,
                       @NonNull AdType adType,
                       @NonNull String mediationToken,
                       @NonNull String adNetworkId,
                       @NonNull AdapterStatus adapterStatus,
                       @Nullable Latency latency,
                       @NonNull HttpClient httpClient) {
        this(adUnitId,
             availableAdapters,
             adType,
             mediationToken,
             adNetworkId,
             adapterStatus,
             latency,
             AdUnitStorage.getInstance(adUnitId, adType),
             httpClient);
    }

    /**
     * Accepts an explicit storage, so a caller can pass its own instead of the shared one.
     */
    ExternalReportCall(@NonNull String adUnitId,
                       @NonNull Set<String> availableAdapters,
                       @NonNull AdType adType,
                       @NonNull String mediationToken,
                       @NonNull String adNetworkId,
                       @NonNull AdapterStatus adapterStatus,
                       @Nullable Latency latency,
                       @NonNull AdUnitStorage adUnitStorage,
                       @NonNull HttpClient httpClient) {
        super(adUnitId, availableAdapters, adType, mediationToken, adNetworkId, adUnitStorage,
              httpClient);
        this.adapterStatus = adapterStatus;
        this.latency = latency;
    }

    @NonNull
    @Override
    public ExternalReportResponse execute(@NonNull Context context) throws IOException {
        return super.execute(context);
    }

    @Nullable
    @Override
    protected String buildUrl(@NonNull Context context) {
        return NetworkConfig.getExternalReport(adUnitId);
    }

    /**
     * With org.json, putting a null value removes the key, so a null latency produces a body
     * without latency instead of a JSON null. adapterStatus is sent as its enum constant name, and
     * the earlier keys come from EventReportCall and HandshakeKeyCall.
     */
    @NonNull
    @Override
    protected JSONObject buildRequest(@NonNull Context context) throws JSONException {
        return super.buildRequest(context)
                .put("adapterStatus", adapterStatus.name())
                .put("latency", latency == null ? null : latency.asJson());
    }

    @NonNull
    @Override
    protected ExternalReportResponse buildResponse(@NonNull String rawResponse) throws ResponseParsingException {
        return new ExternalReportResponse.Builder(rawResponse).build();
    }
}
