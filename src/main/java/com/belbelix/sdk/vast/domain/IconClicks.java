/*
 * Holds an icon's click-through URL and its click tracking entries. Builder fills these from an
 * <IconClicks> element, from an existing IconClicks, or through addClickTracking. build yields
 * null when no click-through URL was found, and tracking entries go through a lazily created
 * ClickTrackings.Builder.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <IconClicks>.
 */
class IconClicks {

    @NonNull
    final String clickThrough;

    @NonNull
    final List<ClickTracking> clickTrackings;

    IconClicks(@NonNull final String clickThrough,
               @NonNull final List<ClickTracking> clickTrackings) {

        this.clickThrough = clickThrough;
        this.clickTrackings = Collections.unmodifiableList(clickTrackings);
    }

    @NonNull
    Builder newBuilder() {

        return new Builder(this);
    }

    static class Builder {

        @Nullable
        private String clickThrough;

        @Nullable
        private ClickTrackings.Builder clickTrackings;

        Builder() {

        }

        Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {

            parser.require(XmlPullParser.START_TAG, null, "IconClicks");

            while (parser.next() != XmlPullParser.END_TAG) {

                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String tag = parser.getName();
                if ("IconClickThrough".equalsIgnoreCase(tag)) {
                    // If several IconClickThrough elements appear, the last one wins.
                    clickThrough = XmlParser.parseText(parser, tag);
                } else if ("IconClickTracking".equalsIgnoreCase(tag)) {
                    // Each IconClickTracking element appends one entry in document order.
                    addClickTracking(new ClickTracking.Builder(parser, tag));
                } else {
                    XmlParser.skip(parser);
                }
            }
        }

        Builder(@NonNull final IconClicks iconClicks) {

            clickThrough = iconClicks.clickThrough;
            // Existing entries are handed to ClickTrackings.Builder, so further additions extend
            // that list.
            clickTrackings = new ClickTrackings.Builder(iconClicks.clickTrackings);
        }

        @NonNull
        Builder addClickTracking(@NonNull final ClickTracking.Builder clickTracking) {

            if (clickTrackings == null) {
                clickTrackings = new ClickTrackings.Builder(Collections.<ClickTracking>emptyList());
            }

            clickTrackings.addClickTracking(clickTracking);
            return this;
        }

        @Nullable
        IconClicks build() {

            // A missing click-through makes the whole element unusable, even when tracking entries
            // exist.
            if (clickThrough == null) {
                return null;
            }
            if (clickTrackings == null) {
                // Uses an empty builder when no tracking entry was added, so there is always a
                // ClickTrackings.Builder to call.
                clickTrackings = new ClickTrackings.Builder(Collections.<ClickTracking>emptyList());
            }

            return new IconClicks(clickThrough, clickTrackings.build());
        }

    }

}
