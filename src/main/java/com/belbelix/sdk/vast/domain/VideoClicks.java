/*
 * Holds the parsed children of a VAST VideoClicks element: an optional click-through plus lists of
 * click trackings and custom clicks. The Builder either reads them from an XmlPullParser
 * positioned on the start tag, or copies an existing instance so that applyWrapper can merge in
 * wrapper trackings before build. build always yields non-null, unmodifiable lists.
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
 * Encapsulation of the VAST xml element &lt;VideoClicks&gt;
 *
 */
class VideoClicks {

    @Nullable
    final ClickThrough clickThrough;

    @NonNull
    final List<ClickTracking> clickTrackings;

    @NonNull
    final List<CustomClick> customClicks;

    private VideoClicks(@Nullable ClickThrough clickThrough,
                        @NonNull List<ClickTracking> clickTrackings,
                        @NonNull List<CustomClick> customClicks) {
        this.clickThrough = clickThrough;
        this.clickTrackings = Collections.unmodifiableList(clickTrackings);
        this.customClicks = Collections.unmodifiableList(customClicks);
    }

    @NonNull
    Builder newBuilder() {
        return new Builder(this);
    }

    static class Builder {

        @Nullable
        private ClickThrough.Builder clickThrough;
        @Nullable
        private ClickTrackings.Builder clickTrackings;
        @Nullable
        private CustomClicks.Builder customClicks;

        /*package*/ Builder() {
        }

        Builder(@NonNull XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
            // Throws XmlPullParserException unless the parser is on a VideoClicks start tag. The
            // loop stops at the first END_TAG it sees, so each branch must leave the parser at the
            // end of the child it handled. Text and other non-start events are passed over, and
            // element names match without regard to case.
            xmlPullParser.require(XmlPullParser.START_TAG, null, "VideoClicks");
            while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = xmlPullParser.getName();
                if ("ClickThrough".equalsIgnoreCase(name)) {
                    // A second ClickThrough replaces the first, while trackings and custom clicks
                    // accumulate in document order.
                    clickThrough = new ClickThrough.Builder(xmlPullParser);
                } else if ("ClickTracking".equalsIgnoreCase(name)) {
                    addClickTracking(new ClickTracking.Builder(xmlPullParser, "ClickTracking"));
                } else if ("CustomClick".equalsIgnoreCase(name)) {
                    addCustomClick(new CustomClick.Builder(xmlPullParser));
                } else {
                    // Unknown children are skipped whole so that their contents are not read as
                    // VideoClicks children.
                    XmlParser.skip(xmlPullParser);
                }
            }

        }

        Builder(@NonNull VideoClicks videoClicks) {
            // Converts the source's parts back into builders; a missing click-through stays null.
            clickThrough = videoClicks.clickThrough == null ? null : videoClicks.clickThrough.newBuilder();
            clickTrackings = new ClickTrackings.Builder(videoClicks.clickTrackings);
            customClicks = new CustomClicks.Builder(videoClicks.customClicks);
        }

        /**
         * Merges a wrapper's clicks into this builder.
         * <p>
         * ClickThrough and CustomClick values of this builder are kept; the wrapper's
         * ClickTrackings are aggregated with the existing ones.
         */
        @NonNull
        Builder applyWrapper(@NonNull VideoClicks wrapper) {
            // Each wrapper tracking is copied into a new builder and appended after the trackings
            // already held.
            if (!wrapper.clickTrackings.isEmpty()) {
                for (ClickTracking clickTracking : wrapper.clickTrackings) {
                    addClickTracking(clickTracking.newBuilder());
                }
            }
            return this;
        }

        @NonNull
        Builder addClickTracking(@NonNull ClickTracking.Builder clickTracking) {
            // Lists are created lazily, so a builder from the no-argument constructor holds null
            // lists until something is added or build runs.
            if (clickTrackings == null) {
                clickTrackings = new ClickTrackings.Builder(Collections.<ClickTracking>emptyList());
            }
            clickTrackings.addClickTracking(clickTracking);
            return this;
        }

        @NonNull
        Builder addCustomClick(CustomClick.Builder customClick) {
            if (customClicks == null) {
                customClicks = new CustomClicks.Builder(Collections.<CustomClick>emptyList());
            }
            customClicks.addCustomClick(customClick);
            return this;
        }

        @NonNull
        VideoClicks build() {
            // Missing lists become empty, so a VideoClicks element with no children builds with
            // empty lists and a null click-through.
            if (clickTrackings == null) {
                clickTrackings = new ClickTrackings.Builder(Collections.<ClickTracking>emptyList());
            }
            if (customClicks == null) {
                customClicks = new CustomClicks.Builder(Collections.<CustomClick>emptyList());
            }
            return new VideoClicks(
                    clickThrough == null ? null : clickThrough.build(),
                    clickTrackings.build(),
                    customClicks.build());
        }

    }

}
