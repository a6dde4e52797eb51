package com.belbelix.sdk.base;

import android.support.annotation.NonNull;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One way the mediation answer offers to fill an ad: the network that serves it and the token
 * that identifies this offer in later reports
 */
public abstract class MediationCommand {

    @NonNull
    private final String adNetworkId;

    @NonNull
    private final String mediationToken;

    MediationCommand(@NonNull JSONObject json) {
        this.adNetworkId = json.optString("adNetworkId");
        this.mediationToken = json.optString("mediationToken");
    }

    @NonNull
    public String getAdNetworkId() {
        return adNetworkId;
    }

    @NonNull
    public String getMediationToken() {
        return mediationToken;
    }

    /**
     * The adapter this command asks for, built by the factory
     */
    @NonNull
    public abstract <A> A buildMediationAdapter(@NonNull MediationAdapterFactory<A> factory)
            throws InvalidConfigurationException;

    /**
     * Reads one command of a mediation answer by its "command" field
     */
    @NonNull
    public static MediationCommand parse(@NonNull JSONObject json) throws JSONException, ResponseParsingException {
        final String command = json.getString("command");
        switch (command) {
            case "getClientAd":
                return new GetClientAdCommand(json);
            case "showAd":
                return new ShowAdCommand(json);
            case "getServerAd":
                return new GetServerAdCommand(json);
            default:
                throw new JSONException("Unknown mediation command " + command);
        }
    }
}
