/*
 * Models a do-not-disturb window that lasts either forever or until a delay has passed since the
 * object was built. The Builder fills the delay and the forever flag from JSON, from an existing
 * instance or from setters, and build() turns missing values into zero and false. isDoNotDisturb()
 * compares the stored deadline with the current clock.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * POJO class describing the json "doNotDisturb" object returned
 * from a config call
 * <p>
 * Private members and constructor to mark instances as immutable.
 */
public final class DoNotDisturb {

    private final long delayMillis;
    private final boolean foreverMode;
    private final long expiredMillis;

    private DoNotDisturb(long delayMillis, boolean foreverMode) {
        this.delayMillis = delayMillis;
        this.foreverMode = foreverMode;
        // The deadline is fixed at construction, so a copy made through newBuilder() restarts the
        // full delay from now. A zero delay gives a zero deadline, which is always in the past.
        this.expiredMillis = delayMillis != 0 ? System.currentTimeMillis() + delayMillis : 0;
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    boolean isDoNotDisturb() {
        return foreverMode || expiredMillis > System.currentTimeMillis();
    }

    /**
     * DoNotDisturb builder
     */
    public static class Builder {

        @Nullable
        private Long delayMillis;

        @Nullable
        private Boolean foreverMode;

        /**
         * Default builder
         */
        public Builder() {
            // nothing to init
        }

        /**
         * Builder for object cloning
         *
         * @param doNotDisturb original object to clone from
         */
        public Builder(@NonNull DoNotDisturb doNotDisturb) {
            this.delayMillis = doNotDisturb.delayMillis;
            this.foreverMode = doNotDisturb.foreverMode;
        }

        /**
         * Builder based on a json object
         *
         * @param doNotDisturbJson the json object
         */
        public Builder(@NonNull JSONObject doNotDisturbJson) {
            // Forever mode is the default when "minutes" is absent or -1; e.g. {"minutes":5} gives
            // 300000 ms and turns forever mode off, while {} stays forever.
            this.foreverMode = true;
            if (doNotDisturbJson.optInt(JsonKeys.MINUTES, -1) != -1) {
                // The long literals make the product a long, so a large minute count does not
                // overflow int.
                this.delayMillis = doNotDisturbJson.optInt(JsonKeys.MINUTES) * 60L * 1000L;
                this.foreverMode = false;
            }
        }

        @NonNull
        public Builder setMilliseconds(@Nullable Long delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        @NonNull
        public Builder setForeverMode(@Nullable Boolean foreverMode) {
            this.foreverMode = foreverMode;
            return this;
        }

        @NonNull
        public DoNotDisturb build() {
            if (this.delayMillis == null) {
                this.delayMillis = 0L;
            }
            if (this.foreverMode == null) {
                this.foreverMode = false;
            }
            return new DoNotDisturb(this.delayMillis, this.foreverMode);
        }

    }

    private interface JsonKeys {
        String MINUTES = "minutes";
    }

}
