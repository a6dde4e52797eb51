/*
 * Lists how a media file is delivered and maps attribute text to a constant.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.Nullable;

/**
 * Delivery method of a media file.
 */
enum Delivery {

    /**
     * Streaming.
     */
    STREAMING,
    /**
     * Progressive.
     */
    PROGRESSIVE;

    @Nullable
    public static Delivery parse(@Nullable final String str) {

        // The match is case-insensitive, so "streaming" gives STREAMING. Null or unknown text
        // gives null.
        for (Delivery delivery : values()) {
            if (delivery.name().equalsIgnoreCase(str)) {
                return delivery;
            }
        }
        return null;
    }

}
