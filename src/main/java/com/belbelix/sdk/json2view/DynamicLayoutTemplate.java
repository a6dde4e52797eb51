package com.belbelix.sdk.json2view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native ad layout described in JSON, as the ad server sends it, valid until it expires
 */
public final class DynamicLayoutTemplate {

    @Nullable
    private final JSONObject layout;

    private final long expiresAtMillis;

    private DynamicLayoutTemplate(@Nullable JSONObject layout, long expiresAtMillis) {
        this.layout = layout;
        this.expiresAtMillis = expiresAtMillis;
    }

    /**
     * The root view of the layout
     */
    @Nullable
    public JSONObject getLayout() {
        return layout;
    }

    public boolean hasLayout() {
        return layout != null;
    }

    /**
     * Has a layout and hasn't expired
     */
    public boolean isValid() {
        return hasLayout() && expiresAtMillis > System.currentTimeMillis();
    }

    @NonNull
    public JSONObject asJson() throws JSONException {
        return new JSONObject().put("layout", layout).put("expiresAt", expiresAtMillis);
    }

    public static class Builder {

        @Nullable
        private final JSONObject layout;

        private final long expiresAtMillis;

        /**
         * Reads a template: its "layout" and either "expiresAt" (milliseconds since the epoch, as
         * asJson writes it) or "ttl" (seconds from now, as the server sends it)
         */
        public Builder(@NonNull JSONObject json) throws JSONException {
            layout = json.optJSONObject("layout");
            expiresAtMillis = json.has("expiresAt")
                    ? json.getLong("expiresAt")
                    : System.currentTimeMillis() + json.optLong("ttl") * 1000L;
        }

        @NonNull
        public DynamicLayoutTemplate build() {
            return new DynamicLayoutTemplate(layout, expiresAtMillis);
        }
    }
}
