/*
 * Lists the event names a <Tracking> element's event attribute can take, and maps attribute text
 * to one of them.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public enum TrackingEvent {

    CREATIVE_VIEW("creativeView"),
    START("start"),
    FIRST_QUARTILE("firstQuartile"),
    MID_POINT("midpoint"),
    THIRD_QUARTILE("thirdQuartile"),
    COMPLETE("complete"),
    PAUSE("pause"),
    RESUME("resume"),
    CLOSE("close"),
    CLOSE_LINEAR("closeLinear"),
    PROGRESS("progress"),
    SKIP("skip"),
    MUTE("mute"),
    UNMUTE("unmute"),
    FULLSCREEN("fullscreen"),
    EXIT_FULLSCREEN("exitFullscreen"),
    ACCEPT_INVITATION("acceptInvitationLinear"),
    COLLAPSE("collapse");

    @NonNull
    private final String key;

    TrackingEvent(@NonNull String key) {
        this.key = key;
    }

    @Nullable
    public static TrackingEvent parse(@Nullable String value) {
        // Uses a case-insensitive linear scan, so "FirstQuartile" gives FIRST_QUARTILE. Null or
        // unknown text gives null, since equalsIgnoreCase(null) is false.
        for (TrackingEvent event : TrackingEvent.values()) {
            if (event.key.equalsIgnoreCase(value)) {
                return event;
            }
        }
        return null;
    }
}
