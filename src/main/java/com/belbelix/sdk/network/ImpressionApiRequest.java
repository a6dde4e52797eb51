/*
 * A queued Request that reports an ad impression. The builder inherited from LatencyApiRequest
 * collects the ad unit, adapters, ad type, mediation token, ad network id and an optional latency,
 * and create wraps them in a payload. On the request thread, execute builds that payload and sends
 * it as an ImpressionCall.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;
import java.util.Set;

/**
 * Reports that an ad was shown, with how long its resources took to load
 */
public class ImpressionApiRequest
        extends LatencyApiRequest<ImpressionApiRequest, ImpressionApiRequest.ImpressionApiPayload> {

    @NonNull
    @Override
    ImpressionApiRequest self() {
        return this;
    }

    @Nullable
    @Override
    protected ImpressionApiPayload create(@NonNull String adUnitId,
                                          @NonNull Set<String> availableAdapters,
                                          @NonNull AdType adType,
                                          @NonNull String mediationToken,
                                          @NonNull String adNetworkId,
                                          @Nullable Latency latency) {
        // The latency may be null and is passed on unchanged to the payload and then to the call.
        return new ImpressionApiPayload(adUnitId, availableAdapters, adType, mediationToken, adNetworkId, latency);
    }

    @Override
    public void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException {
        final ImpressionApiPayload payload = build();
        // When build returns null, nothing is sent and execute ends without an exception.
        if (payload != null) {
            // An IOException from the call is not caught here and passes to whoever runs execute.
            new ImpressionCall(payload.adUnitId, payload.availableAdapters, payload.adType,
                    payload.mediationToken, payload.adNetworkId, payload.latency, httpClient).execute(context);
        }
    }

    /**
     * Adds nothing to LatencyApiPayload. It exists to be the concrete payload type the builder is
     * parameterised with.
     */
    static class ImpressionApiPayload extends LatencyApiPayload {

        ImpressionApiPayload(@NonNull String adUnitId,
                             @NonNull Set<String> availableAdapters,
                             @NonNull AdType adType,
                             @NonNull String mediationToken,
                             @NonNull String adNetworkId,
                             @Nullable Latency latency) {
            super(adUnitId, availableAdapters, adType, mediationToken, adNetworkId, latency);
        }
    }
}
