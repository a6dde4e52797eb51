package com.belbelix.sdk.mediation;

import android.support.annotation.Nullable;

/**
 * How a mediated network's load ended, as reported to the ad server
 */
public enum AdapterStatus {
    SUCCESS, ERROR;

    @Nullable
    public static AdapterStatus parse(@Nullable String name) {
        for (AdapterStatus status : values()) {
            if (status.name().equals(name)) {
                return status;
            }
        }
        return null;
    }
}
