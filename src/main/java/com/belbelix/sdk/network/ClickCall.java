/*
 * Reports an ad click: the call posts the request body built by the EventReportCall chain to the
 * click endpoint of the ad unit and parses the reply into a ClickResponse. It adds no body fields
 * of its own.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.ClickResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import java.io.IOException;
import java.util.Set;

class ClickCall extends EventReportCall<ClickResponse> {

    /**
     * Convenience constructor that looks up the AdUnitStorage for this ad unit and type, so the
     * handshake key in the body comes from the shared per-unit storage.
     */
    ClickCall(@NonNull String adUnitId,
              @NonNull Set<String> availableAdapters,
              @NonNull AdType adType,
              @NonNull String mediationToken,
              @NonNull String adNetworkId,
              @NonNull HttpClient httpClient) {
        this(adUnitId,
             availableAdapters,
             adType,
             mediationToken,
             adNetworkId,
             AdUnitStorage.getInstance(adUnitId, adType),
             httpClient);
    }

    /**
     * Takes the storage explicitly, so a caller can pass its own instance instead of the one from
     * AdUnitStorage.getInstance.
     */
    ClickCall(@NonNull String adUnitId,
              @NonNull Set<String> availableAdapters,
              @NonNull AdType adType,
              @NonNull String mediationToken,
              @NonNull String adNetworkId,
              @NonNull AdUnitStorage adUnitStorage,
              @NonNull HttpClient httpClient) {
        super(adUnitId, availableAdapters, adType, mediationToken, adNetworkId, adUnitStorage,
              httpClient);
    }

    @NonNull
    @Override
    public ClickResponse execute(@NonNull Context context) throws IOException {
        return super.execute(context);
    }

    /**
     * Yields null when EndpointMap has no non-empty endpoint for the ad unit; otherwise it yields
     * that endpoint with click appended.
     */
    @Nullable
    @Override
    protected String buildUrl(@NonNull Context context) {
        return NetworkConfig.getClick(adUnitId);
    }

    @NonNull
    @Override
    protected ClickResponse buildResponse(@NonNull String rawResponse) throws ResponseParsingException {
        return new ClickResponse.Builder(rawResponse).build();
    }
}
