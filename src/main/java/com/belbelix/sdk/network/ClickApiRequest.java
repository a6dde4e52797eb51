/*
 * Reports a click by building the payload from the fluent fields and running a ClickCall with them
 * and the given HttpClient. If a field is missing, build() logs a warning and no call is made,
 * with no exception. Failures of the call itself reach the caller as IOException.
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
 * Reports a click on an ad
 */
public class ClickApiRequest
        extends BaseApiRequest<ClickApiRequest, ClickApiRequest.ClickApiPayload> {

    @NonNull
    @Override
    ClickApiRequest self() {
        // Lets the inherited with... setters return ClickApiRequest.
        return this;
    }

    @Nullable
    @Override
    protected ClickApiPayload create(@NonNull String adUnitId,
                                           @NonNull Set<String> availableAdapters,
                                           @NonNull AdType adType,
                                           @NonNull String mediationToken,
                                           @NonNull String adNetworkId) {
        return new ClickApiPayload(adUnitId, availableAdapters, adType, mediationToken, adNetworkId);
    }

    @Override
    public void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException {
        final ClickApiPayload payload = build();
        // A request missing a field ends here silently for the caller.
        if (payload != null) {
            // The payload's checked values are handed to the call field by field, along with the
            // HttpClient.
            new ClickCall(payload.adUnitId, payload.availableAdapters, payload.adType,
                    payload.mediationToken, payload.adNetworkId, httpClient).execute(context);
        }
    }

    /**
     * Adds nothing to the base payload.
     */
    static class ClickApiPayload extends BaseApiPayload {

        ClickApiPayload(@NonNull String adUnitId,
                              @NonNull Set<String> availableAdapters,
                              @NonNull AdType adType,
                              @NonNull String mediationToken,
                              @NonNull String adNetworkId) {
            super(adUnitId, availableAdapters, adType, mediationToken, adNetworkId);
        }
    }
}
