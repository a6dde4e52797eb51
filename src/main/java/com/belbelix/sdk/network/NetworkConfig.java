/*
 * Builds request URLs. The handshake URL comes from the fixed handshake base, and each other URL
 * is the endpoint EndpointMap holds for the ad unit plus a path such as click or impression.
 */
package com.belbelix.sdk.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.base.EndpointMap;

public class NetworkConfig {

    /**
     * Arguments are concatenated as given, so a null argument becomes the text null in the query.
     */
    @NonNull
    public static String getHandshake(String adId, String advertisingId) {
        return EndpointMap.getHandshakeUrl()
                + "/v4/handshake?adPlaceId=" + adId + "&deviceId=" + advertisingId;
    }

    @Nullable
    public static String getMediation(String adUnitId) {
        return build(adUnitId, "mediation");
    }

    @Nullable
    public static String getGetBanner(String adUnitId) {
        return build(adUnitId, "getAd");
    }

    @Nullable
    public static String getImpression(String adUnitId) {
        return build(adUnitId, "impression");
    }

    @Nullable
    public static String getClick(String adUnitId) {
        return build(adUnitId, "click");
    }

    @Nullable
    public static String getExternalReport(String adUnitId) {
        return build(adUnitId, "reportClientAd");
    }

    @Nullable
    public static String getVideoReport(String adUnitId) {
        return build(adUnitId, "videoCompleted");
    }

    /**
     * Returns null when the mapped endpoint is null or empty, and each getter except getHandshake
     * passes that null on. The path is appended directly, so an endpoint must already end with
     * whatever separator the path needs.
     */
    @Nullable
    private static String build(@NonNull String adUnitId, @NonNull String endpointPath) {
        final EndpointMap endpointMap = EndpointMap.getInstance();
        final String endpoint = endpointMap.getEndpoint(adUnitId);
        if (TextUtils.isEmpty(endpoint)) {
            return null;
        }
        return endpoint + endpointPath;
    }
}
