/*
 * Fetches an ad unit's configuration from the handshake URL, which is built from the unit id and
 * the device id, and parses it into a HandshakeResponse. Before returning, execute stores the
 * answer in the unit's AdUnitStorage and records the unit's API endpoint in the shared
 * EndpointMap. When a log level came, it also switches on server logging. Any exception from the
 * base execute is thrown before any of this state is touched.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.EndpointMap;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.StaticDeviceData;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.HandshakeResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import java.io.IOException;
import java.util.Set;

/**
 * The config call of an ad unit: gets a handshake key and the unit's settings, and keeps them
 * (AdUnitStorage, the unit's API address in EndpointMap, the server log settings)
 */
public class HandshakeCall extends ApiCall<HandshakeResponse> {

    public HandshakeCall(@NonNull String adUnitId,
                         @NonNull Set<String> availableAdapters,
                         @NonNull AdType adType,
                         @NonNull AdUnitStorage adUnitStorage,
                         @NonNull HttpClient httpClient) {
        super(adUnitId, availableAdapters, adType, adUnitStorage, httpClient);
    }

    @NonNull
    @Override
    public HandshakeResponse execute(@NonNull Context context) throws IOException {
        final HandshakeResponse response = super.execute(context);
        // Stored before returning, so checks made on the storage right after this call see this
        // answer. MediationCall does this with its do-not-disturb check.
        adUnitStorage.update(response);
        // The endpoint may be null when the answer had none, and it is passed on as is.
        EndpointMap.getInstance().setEndpoint(adUnitId, response.endpoint);
        // When the answer gives no log level, server logging is left as it was.
        if (response.logLevel != null) {
            Logger.setServerLogging(response.logLevel, response.logEndpoint,
                    response.logBatchSize, response.logIntervalMillis);
        }
        return response;
    }

    @Nullable
    @Override
    protected String buildUrl(@NonNull Context context) {
        // The device id is part of the URL, so each device asks for the unit's configuration in
        // its own name.
        return NetworkConfig.getHandshake(adUnitId, StaticDeviceData.getInstance(context).getDeviceId());
    }

    @NonNull
    @Override
    protected HandshakeResponse buildResponse(@NonNull String rawResponse) throws ResponseParsingException {
        return new HandshakeResponse.Builder(rawResponse).build();
    }
}
