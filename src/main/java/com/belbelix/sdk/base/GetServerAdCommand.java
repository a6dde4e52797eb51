package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;

import org.json.JSONObject;

/**
 * Fetch the ad from the ad server (getAd) with the request data the mediation answer gives
 */
public class GetServerAdCommand extends MediationCommand {

    @Nullable
    private final String requestData;

    GetServerAdCommand(@NonNull JSONObject json) {
        super(json);
        this.requestData = json.optString("requestData", null);
    }

    @Nullable
    public String getRequestData() {
        return requestData;
    }

    @NonNull
    @Override
    public <A> A buildMediationAdapter(@NonNull MediationAdapterFactory<A> factory)
            throws InvalidConfigurationException {
        return factory.build(this);
    }
}
