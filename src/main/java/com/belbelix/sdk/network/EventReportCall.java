/*
 * Base class for the click, impression, video and external report calls. It keeps the mediation
 * token and ad network id and adds them, with the ad place, to the JSON body that the handshake
 * layer has already filled.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.BaseResponse;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

abstract class EventReportCall<Response extends BaseResponse> extends HandshakeKeyCall<Response> {

    @NonNull
    private final String mediationToken;

    @NonNull
    private final String adNetworkId;

    EventReportCall(@NonNull String adUnitId,
                    @NonNull Set<String> availableAdapters,
                    @NonNull AdType adType,
                    @NonNull String mediationToken,
                    @NonNull String adNetworkId,
                    @NonNull AdUnitStorage adUnitStorage,
                    @NonNull HttpClient httpClient) {
        super(adUnitId, availableAdapters, adType, adUnitStorage, httpClient);
        this.adNetworkId = adNetworkId;
        this.mediationToken = mediationToken;
    }

    /**
     * Overrides must call super so these fields stay in the body. The object from super already
     * holds the handshake entry, and subclasses put their own keys onto the returned object;
     * adPlace is built from both the unit id and the ad type.
     */
    @CallSuper
    @NonNull
    @Override
    protected JSONObject buildRequest(@NonNull Context context) throws JSONException {
        return super.buildRequest(context)
                .put("adPlace", ApiRequest.buildAdUnit(adUnitId, adType))
                .put("adNetworkId", adNetworkId)
                .put("mediationToken", mediationToken);
    }
}
