package com.belbelix.sdk.base;

import android.support.annotation.NonNull;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Load the ad from a mediated network, with the settings the server gives for it
 */
public class GetClientAdCommand extends MediationCommand {

    @NonNull
    private final Map<String, String> adNetworkSettings = new HashMap<>();

    GetClientAdCommand(@NonNull JSONObject json) {
        super(json);
        final JSONObject settings = json.optJSONObject("adNetworkSettings");
        if (settings != null) {
            for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                adNetworkSettings.put(key, settings.optString(key));
            }
        }
    }

    @NonNull
    public Map<String, String> getAdNetworkSettings() {
        return adNetworkSettings;
    }

    @NonNull
    @Override
    public <A> A buildMediationAdapter(@NonNull MediationAdapterFactory<A> factory)
            throws InvalidConfigurationException {
        return factory.build(this);
    }
}
