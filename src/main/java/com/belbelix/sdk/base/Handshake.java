/*
 * Holds a key and a time-to-live in minutes read from a JSON handshake object, and computes the
 * expiry instant once at construction from the current clock. isValid() and isExpired() compare
 * that instant with the current time, and both treat an empty key as unusable. resetHandshakeKey()
 * clears the key, so both checks report the handshake as unusable without rebuilding it.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.network.parsers.ResponseParsingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO class describing the json "handshake" object returned
 * from a config call
 */
public final class Handshake {

    @Nullable
    private String key;

    private final int ttlMinutes;

    private final long ttlExpiredMillis;

    private Handshake(@Nullable String key, int ttlMinutes) {
        this.key = key;
        this.ttlMinutes = ttlMinutes;
        // The cast to long before multiplying keeps large ttl values from overflowing int; e.g. a
        // ttl of 60 puts the expiry 3,600,000 ms after construction.
        this.ttlExpiredMillis = System.currentTimeMillis() + ((long) ttlMinutes * 60 * 1000);
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    boolean isExpired() {
        // isExpired and isValid are not exact opposites: when the expiry equals the current
        // millisecond and the key is set, both return false.
        return TextUtils.isEmpty(key) || ttlExpiredMillis < System.currentTimeMillis();
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(key) && ttlExpiredMillis > System.currentTimeMillis();
    }

    @Nullable
    public String getKey() {
        return key;
    }

    void resetHandshakeKey() {
        key = null;
    }

    /**
     * Handshake builder
     */
    public static class Builder {

        @Nullable
        private final String key;

        @Nullable
        private Integer ttlMinutes;

        /**
         * Internal builder for object cloning
         *
         * @param handshake original object to clone
         */
        private Builder(@NonNull Handshake handshake) {
            this.key = handshake.key;
            this.ttlMinutes = handshake.ttlMinutes;
        }

        /**
         * Builder based on a json object
         *
         * @param handshakeJson the json object
         */
        public Builder(@NonNull JSONObject handshakeJson) throws ResponseParsingException {
            try {
                // Both keys are required. A missing key, or a ttl that is not a number, makes the
                // getter throw, and the error is rethrown as a ResponseParsingException whose
                // message holds the raw JSON.
                this.key = handshakeJson.getString(JsonKeys.KEY);
                this.ttlMinutes = handshakeJson.getInt(JsonKeys.TTL);
            } catch (JSONException ex) {
                throw new ResponseParsingException(
                        "Couldn't parse response: [" + handshakeJson + "]", ex);
            }
        }

        @NonNull
        public Handshake build() {
            if (this.ttlMinutes == null) {
                this.ttlMinutes = 0;
            }
            return new Handshake(this.key, this.ttlMinutes);
        }

    }

    private interface JsonKeys {
        String KEY = "key";
        String TTL = "ttl";
    }

}
