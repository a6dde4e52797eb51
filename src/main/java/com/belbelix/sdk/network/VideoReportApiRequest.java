/*
 * A queued Request that reports a native video watched to its end. The builder inherited from
 * BaseApiRequest collects the ad unit, adapters, ad type, mediation token and ad network id, and
 * create wraps them in a payload. On the request thread, execute builds that payload and sends it
 * as a VideoReportCall. The flow matches ImpressionApiRequest, only without a latency.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;
import java.util.Set;

/**
 * Reports that a native ad's video was watched to its end (videoCompleted)
 */
public class VideoReportApiRequest
        extends BaseApiRequest<VideoReportApiRequest, VideoReportApiRequest.VideoReportApiPayload> {

    @NonNull
    @Override
    VideoReportApiRequest self() {
        return this;
    }

    @Nullable
    @Override
    protected VideoReportApiPayload create(@NonNull String adUnitId,
                                           @NonNull Set<String> availableAdapters,
                                           @NonNull AdType adType,
                                           @NonNull String mediationToken,
                                           @NonNull String adNetworkId) {
        return new VideoReportApiPayload(adUnitId, availableAdapters, adType, mediationToken, adNetworkId);
    }

    @Override
    public void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException {
        final VideoReportApiPayload payload = build();
        // When build returns null, nothing is sent and execute ends without an exception. A
        // failing call throws its IOException to the caller.
        if (payload != null) {
            new VideoReportCall(payload.adUnitId, payload.availableAdapters, payload.adType,
                    payload.mediationToken, payload.adNetworkId, httpClient).execute(context);
        }
    }

    /**
     * Adds nothing to BaseApiPayload. It exists to be the concrete payload type the builder is
     * parameterised with.
     */
    static class VideoReportApiPayload extends BaseApiPayload {

        VideoReportApiPayload(@NonNull String adUnitId,
                              @NonNull Set<String> availableAdapters,
                              @NonNull AdType adType,
                              @NonNull String mediationToken,
                              @NonNull String adNetworkId) {
            super(adUnitId, availableAdapters, adType, mediationToken, adNetworkId);
        }
    }
}
