/*
 * Reports a completed video: it sends the shared event body from EventReportCall unchanged to the
 * videoCompleted endpoint of the ad unit and parses the reply into a VideoReportResponse.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.ResponseParsingException;
import com.belbelix.sdk.network.parsers.VideoReportResponse;

import java.io.IOException;
import java.util.Set;

class VideoReportCall extends EventReportCall<VideoReportResponse> {

    /**
     * Resolves the storage with AdUnitStorage.getInstance for this ad unit and type; the handshake
     * key in the body comes from that storage.
     */
    VideoReportCall(@NonNull String adUnitId,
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
     * Takes the storage from the caller instead of the shared lookup.
     */
    VideoReportCall(@NonNull String adUnitId,
                    @NonNull Set<String> availableAdapters,
                    @NonNull AdType adType,
                    @NonNull String mediationToken,
                    @NonNull String adNetworkId,
                    @NonNull AdUnitStorage adUnitStorage,
                    @NonNull HttpClient httpClient) {
        super(adUnitId, availableAdapters, adType, mediationToken, adNetworkId, adUnitStorage,
              httpClient);
    }

    /**
     * Delegates to the inherited execute and is declared here only to expose the concrete response
     * type.
     */
    @NonNull
    @Override
    public VideoReportResponse execute(@NonNull Context context) throws IOException {
        return super.execute(context);
    }

    /**
     * Null when EndpointMap holds no non-empty endpoint for the ad unit.
     */
    @Nullable
    @Override
    protected String buildUrl(@NonNull Context context) {
        return NetworkConfig.getVideoReport(adUnitId);
    }

    /**
     * A parsing failure surfaces as a ResponseParsingException from the builder.
     */
    @NonNull
    @Override
    protected VideoReportResponse buildResponse(@NonNull String rawResponse) throws ResponseParsingException {
        return new VideoReportResponse.Builder(rawResponse).build();
    }
}
