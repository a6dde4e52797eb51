/*
 * Static helpers that build the JSON pieces shared by several requests: the ad unit object and the
 * handshake key object.
 */
package com.belbelix.sdk.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parts that API requests to the ad server share
 */
final class ApiRequest {

    private ApiRequest() {
        // no instance
    }

    @NonNull
    static JSONObject buildAdUnit(@NonNull String adUnitId, @NonNull AdType adType) throws JSONException {
        // The type is sent as the enum constant's name.
        return new JSONObject().put("id", adUnitId).put("type", adType.name());
    }

    @NonNull
    static JSONObject buildHandshakeKey(@Nullable String key) throws JSONException {
        // JSONObject.NULL keeps the key present with a JSON null, because putting a Java null
        // would drop the key.
        return new JSONObject().put("key", key == null ? JSONObject.NULL : key);
    }
}
