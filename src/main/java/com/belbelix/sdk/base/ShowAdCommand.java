package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.parsers.Callbacks;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import org.json.JSONObject;

/**
 * Show the SDK's own ad that the server sent: HTML for a banner, native data for a native ad,
 * with its tracking URLs
 */
public class ShowAdCommand extends MediationCommand {

    @Nullable
    private final String html;
    @Nullable
    private final NativeAdData nativeData;
    @NonNull
    private final Callbacks callbacks;

    ShowAdCommand(@NonNull JSONObject json) throws ResponseParsingException {
        super(json);
        this.html = json.optString("html", null);
        final JSONObject nativeJson = json.optJSONObject("nativeData");
        this.nativeData = nativeJson == null ? null : new NativeAdData.Builder(nativeJson).build();
        this.callbacks = new Callbacks(json.optJSONObject("callbacks"));
    }

    @Nullable
    public String getHtml() {
        return html;
    }

    @Nullable
    public NativeAdData getNativeData() {
        return nativeData;
    }

    @NonNull
    public Callbacks getCallbacks() {
        return callbacks;
    }

    @NonNull
    @Override
    public <A> A buildMediationAdapter(@NonNull MediationAdapterFactory<A> factory)
            throws InvalidConfigurationException {
        return factory.build(this);
    }
}
