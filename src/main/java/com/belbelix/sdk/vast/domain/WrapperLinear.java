/*
 * Holds the Linear part of a wrapper creative: tracking events, video clicks and icons, with no
 * media-file field. Its Builder either parses a <Linear> element or copies an existing
 * WrapperLinear. create() fills every missing part with an empty builder, so the built object's
 * fields are never null. The id, sequence and adID come from CreativeElement.Init and are set by
 * WrapperCreative.Builder after parsing.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class WrapperLinear extends CreativeElement implements WrapperCreative {

    /**
     * Read-only views; a changed copy is made through newBuilder().
     */
    @NonNull
    final List<Tracking> trackingEvents;

    @NonNull
    final VideoClicks videoClicks;

    @NonNull
    final List<Icon> icons;


    /**
     * Takes adId before sequence, while the superclass takes (id, sequence, adId); callers pass
     * them by position, so both orders must be kept.
     */
    private WrapperLinear(@Nullable final String id,
                          @Nullable final String adId,
                          @Nullable final Integer sequence,
                          @NonNull final List<Tracking> trackingEvents,
                          @NonNull final VideoClicks videoClicks,
                          @NonNull final List<Icon> icons) {
        super(id, sequence, adId);
        this.trackingEvents = Collections.unmodifiableList(trackingEvents);
        this.videoClicks = videoClicks;
        this.icons = Collections.unmodifiableList(icons);
    }

    @NonNull
    Builder newBuilder() {
        return new Builder(this);
    }


    /**
     * create() receives id, sequence and adID from CreativeElement.Init; this builder adds only
     * the three child parts.
     */
    static class Builder extends CreativeElement.Init<Builder, WrapperLinear> {

        /**
         * trackingEvents: OPTIONAL
         * <p>
         * Defines list of tracking events associated with this Linear Creative.
         */
        @Nullable
        private TrackingEvents.Builder trackingEvents;

        /**
         * videoClicks: OPTIONAL
         * <p>
         * Element that contains clickThrough and clickTracking elements.
         */
        @Nullable
        private VideoClicks.Builder videoClicks;

        /**
         * icons: OPTIONAL
         * <p>
         * Defines one or more <code>&lt;Icon&gt;</code> element(s) that must be used together within a single VAST response.
         */
        @Nullable
        private Icons.Builder icons;

        /**
         * Expects the parser on a <Linear> start tag and returns with it on </Linear>; each child
         * builder is handed the parser on its own start tag.
         */
        Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Linear");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                final String name = parser.getName();

                // Each recognized child replaces any earlier builder of the same kind; names match
                // ignoring case.
                if ("TrackingEvents".equalsIgnoreCase(name)) {
                    trackingEvents = new TrackingEvents.Builder(parser);
                } else if ("VideoClicks".equalsIgnoreCase(name)) {
                    videoClicks = new VideoClicks.Builder(parser);
                } else if ("Icons".equalsIgnoreCase(name)) {
                    icons = new Icons.Builder(parser);
                } else {
                    // Anything else, such as media elements, is skipped with its subtree.
                    XmlParser.skip(parser);
                }
            }
        }

        /**
         * Copy path: each built part is turned back into a builder so a changed copy can be built
         * again.
         */
        public Builder(@NonNull final WrapperLinear linear) {
            super(linear);
            trackingEvents = new TrackingEvents.Builder(linear.trackingEvents);
            videoClicks = linear.videoClicks.newBuilder();
            icons = new Icons.Builder(linear.icons);
        }

        @Nullable
        @Override
        protected WrapperLinear create(@Nullable final String id, @Nullable final Integer sequence, @Nullable final String adID) {
            // Missing parts become empty builders, so a <Linear> with no children still builds a
            // WrapperLinear with empty lists and a VideoClicks from an empty builder.
            if (trackingEvents == null) {
                trackingEvents = new TrackingEvents.Builder();
            }
            if (videoClicks == null) {
                videoClicks = new VideoClicks.Builder();
            }
            if (icons == null) {
                icons = new Icons.Builder();
            }
            return new WrapperLinear(id, adID, sequence, trackingEvents.build(), videoClicks.build(), icons.build());
        }

        @NonNull
        @Override
        Builder self() {
            return this;
        }
    }
}
