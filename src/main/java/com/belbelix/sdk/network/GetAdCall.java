/*
 * Posts a getAd request to the ad unit's getBanner endpoint and parses the answer with
 * MediationResponse.Builder. The body holds whatever the parent calls build, plus the ad place,
 * the banner size, and the command's mediation token and request data.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

/**
 * Fetches the ad of a server-ad command (getAd); the answer holds the show command of the ad
 */
public class GetAdCall extends HandshakeKeyCall<MediationResponse> {

    /**
     * Sent as its enum constant's name.
     */
    @NonNull
    private final BannerSize bannerSize;
    @NonNull
    private final String mediationToken;
    /**
     * Sent unchanged as a string value.
     */
    @NonNull
    private final String requestData;

    public GetAdCall(@NonNull String adUnitId,
                     @NonNull Set<String> availableAdapters,
                     @NonNull AdType adType,
                     @NonNull BannerSize bannerSize,
                     @NonNull String mediationToken,
                     @NonNull String requestData,
                     @NonNull AdUnitStorage adUnitStorage,
                     @NonNull HttpClient httpClient) {
        super(adUnitId, availableAdapters, adType, adUnitStorage, httpClient);
        this.bannerSize = bannerSize;
        this.mediationToken = mediationToken;
        this.requestData = requestData;
    }

    @Nullable
    @Override
    protected String buildUrl(@NonNull Context context) {
        // A null or empty endpoint makes ApiCall.execute() fail before any request.
        return NetworkConfig.getGetBanner(adUnitId);
    }

    @NonNull
    @Override
    protected JSONObject buildRequest(@NonNull Context context) throws JSONException {
        // Calls super first so the parent fields stay; adPlace carries the ad unit id and the type
        // name.
        return super.buildRequest(context)
                .put("adPlace", ApiRequest.buildAdUnit(adUnitId, adType))
                .put("bannerSize", bannerSize.name())
                .put("mediationToken", mediationToken)
                .put("requestData", requestData);
    }

    @NonNull
    @Override
    protected MediationResponse buildResponse(@NonNull String rawResponse) throws ResponseParsingException {
        // Errors from MediationResponse.Builder propagate out of execute().
        return new MediationResponse.Builder(rawResponse).build();
    }
}
