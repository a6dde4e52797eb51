/*
 * Sends the mediation request of an ad unit and parses the answer into a MediationResponse.
 * execute keeps a fixed order. It runs a HandshakeCall first when the stored handshake has
 * expired, then returns an empty response without any network call while the storage reports
 * do-not-disturb. Only otherwise does it send the request through the HandshakeKeyCall base. The
 * request body adds the ad place and the banner size to what the base class builds.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Set;

/**
 * Asks the ad server how to fill an ad of the unit. A handshake comes first when the unit has no
 * valid key, and while the server asks not to be disturbed the answer is empty without a call.
 */
public class MediationCall extends HandshakeKeyCall<MediationResponse> {

    /**
     * Sent in the request body by its enum name.
     */
    @NonNull
    private final BannerSize bannerSize;

    public MediationCall(@NonNull String adUnitId,
                         @NonNull Set<String> availableAdapters,
                         @NonNull AdType adType,
                         @NonNull BannerSize bannerSize,
                         @NonNull AdUnitStorage adUnitStorage,
                         @NonNull HttpClient httpClient) {
        super(adUnitId, availableAdapters, adType, adUnitStorage, httpClient);
        this.bannerSize = bannerSize;
    }

    @NonNull
    @Override
    public MediationResponse execute(@NonNull Context context) throws IOException {
        if (adUnitStorage.isHandshakeExpired()) {
            // If the handshake fails, its exception is thrown here and the mediation request is
            // not sent.
            new HandshakeCall(adUnitId, availableAdapters, adType, adUnitStorage, httpClient).execute(context);
        }
        // Checked after the handshake, since the handshake may have just stored a new
        // do-not-disturb setting.
        if (adUnitStorage.isDoNotDisturb()) {
            Logger.info("Ad unit " + adUnitId + " is in do-not-disturb mode");
            // Gives an empty answer instead of an exception, so the caller sees no error in this
            // case.
            return MediationResponse.empty();
        }
        return super.execute(context);
    }

    @Nullable
    @Override
    protected String buildUrl(@NonNull Context context) {
        return NetworkConfig.getMediation(adUnitId);
    }

    @NonNull
    @Override
    protected JSONObject buildRequest(@NonNull Context context) throws JSONException {
        // The base body is extended in place. put returns the same JSONObject, so the chain
        // returns it with both keys added.
        return super.buildRequest(context)
                .put("adPlace", ApiRequest.buildAdUnit(adUnitId, adType))
                .put("bannerSize", bannerSize.name());
    }

    @NonNull
    @Override
    protected MediationResponse buildResponse(@NonNull String rawResponse) throws ResponseParsingException {
        return new MediationResponse.Builder(rawResponse).build();
    }
}
