/*
 * Represents one <Tracking> element as its event, its URL and an optional offset. Builder reads
 * these from the element's attributes and text, or copies an existing Tracking. build() returns
 * null unless both a URL and a known event are present.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A <Tracking> element: the event named by its "event" attribute, the URI to call
 * for that event and an optional "offset" attribute.
 */
class Tracking {

    @NonNull
    public final TrackingEvent event;
    @NonNull
    public final String url;
    @Nullable
    public final SkipOffset offset;

    private Tracking(@NonNull TrackingEvent event,
                     @NonNull String url,
                     @Nullable SkipOffset offset) {
        this.event = event;
        this.url = url;
        this.offset = offset;
    }

    @NonNull
    Builder newBuilder() {
        return new Builder(this);
    }

    static class Builder {

        @Nullable
        private final TrackingEvent event;
        @Nullable
        private final String url;
        @Nullable
        private final SkipOffset.Builder offset;

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Tracking");
            // An unknown or missing event name gives null here, which later makes build() return
            // null for this entry.
            event = TrackingEvent.parse(parser.getAttributeValue(null, "event"));
            // A builder is created even without an offset attribute; it then builds to null,
            // leaving Tracking.offset null.
            offset = new SkipOffset.Builder(parser.getAttributeValue(null, "offset"));
            url = XmlParser.parseText(parser);
            // Checks that the parser ended on </Tracking>, which the enclosing TrackingEvents loop
            // depends on.
            parser.require(XmlPullParser.END_TAG, null, "Tracking");
        }

        private Builder(@NonNull Tracking tracking) {
            this.event = tracking.event;
            this.url = tracking.url;
            this.offset = tracking.offset == null ? null : tracking.offset.newBuilder();
        }

        @Nullable
        Tracking build() {
            if (url == null) {
                return null;
            }
            if (event == null) {
                return null;
            }
            return new Tracking(event, url, offset == null ? null : offset.build());
        }
    }
}
