/*
 * Adds a handshake entry to the request bodies of its subclasses. The key is taken from the ad
 * unit's AdUnitStorage and shaped through ApiRequest.buildHandshakeKey.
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

abstract class HandshakeKeyCall<T extends BaseResponse> extends ApiCall<T> {

    static final String TEST_MODE = "TEST_MODE";

    HandshakeKeyCall(@NonNull String adUnitId,
                     @NonNull Set<String> availableAdapters,
                     @NonNull AdType adType,
                     @NonNull AdUnitStorage adUnitStorage,
                     @NonNull HttpClient httpClient) {
        super(adUnitId, availableAdapters, adType, adUnitStorage, httpClient);
    }

    /**
     * Overrides must call super so the handshake entry is kept. The key is read from storage each
     * time a body is built.
     */
    @CallSuper
    @NonNull
    @Override
    protected JSONObject buildRequest(@NonNull Context context) throws JSONException {
        return super.buildRequest(context)
                .put("handshake",
                     ApiRequest.buildHandshakeKey(adUnitStorage.getHandshakeKey()));
    }
}
