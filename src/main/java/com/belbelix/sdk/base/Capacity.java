/*
 * Holds optional min and max values read from a JSON capacity object. The Builder reads the JSON,
 * and build() turns any value below 1 into null, so a field is either null or at least 1.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * POJO class describing the json "capacity" object returned
 * from a config call
 * <p>
 * Access to members by direct reference
 */
public class Capacity {

    @Nullable
    public final Integer min;

    @Nullable
    public final Integer max;

    protected Capacity(@Nullable Integer min, @Nullable Integer max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Capacity builder
     */
    public static class Builder {

        @Nullable
        Integer min;

        @Nullable
        Integer max;

        /**
         * Builder based on a json object
         *
         * @param capacityJson the json object
         */
        public Builder(@NonNull JSONObject capacityJson) {

            // optInt with a default of -1 makes an absent key and an explicit -1 look the same,
            // and both leave the field null; e.g. {"min":3} sets min to 3 and leaves max null.
            if (capacityJson.optInt(JsonKeys.MIN, -1) != -1) {
                this.min = capacityJson.optInt(JsonKeys.MIN);
            }

            if (capacityJson.optInt(JsonKeys.MAX, -1) != -1) {
                this.max = capacityJson.optInt(JsonKeys.MAX);
            }
        }

        @NonNull
        public Capacity build() {
            // Zero and negative values become null here, e.g. {"max":0} builds a Capacity whose
            // max is null.
            if (min != null && min < 1) {
                min = null;
            }

            if (max != null && max < 1) {
                max = null;
            }

            return new Capacity(min, max);
        }

    }

    interface JsonKeys {
        String MIN = "min";
        String MAX = "max";
    }

}
