/*
 * Collects the <Tracking> children of a <TrackingEvents> element into Tracking objects. Builder
 * starts empty, copies existing Tracking objects back into builders, or parses the XML, and
 * addTracking appends more entries. build() then builds each entry and drops those that return
 * null.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class TrackingEvents {

    static class Builder {

        @Nullable
        private List<Tracking.Builder> trackings;

        Builder() {
        }

        Builder(@NonNull List<Tracking> trackings) {
            this.trackings = new ArrayList<>(trackings.size());
            for (Tracking tracking : trackings) {
                this.trackings.add(tracking.newBuilder());
            }
        }

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "TrackingEvents");

            // Tracking.Builder consumes each Tracking child up to its own end tag, and
            // XmlParser.skip is handed every other child. The first END_TAG this loop meets is
            // therefore expected to be </TrackingEvents>.
            while (parser.next() != XmlPullParser.END_TAG) {

                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                final String tagName = parser.getName();
                if ("Tracking".equalsIgnoreCase(tagName)) {
                    if (trackings == null) {
                        trackings = new ArrayList<>();
                    }
                    trackings.add(new Tracking.Builder(parser));
                } else {
                    XmlParser.skip(parser);
                }
            }
        }

        @NonNull
        public Builder addTracking(@NonNull Tracking.Builder tracking) {
            if (trackings == null) {
                trackings = new ArrayList<>();
            }
            trackings.add(tracking);
            return this;
        }

        @NonNull
        List<Tracking> build() {
            // When no entry was ever added, this returns the immutable Collections.emptyList(), so
            // callers must not add to the result. Otherwise a new list holds the entries whose
            // build did not return null. Unlike MediaFiles, the result is empty rather than null.
            if (trackings == null || trackings.isEmpty()) {
                return Collections.emptyList();
            }
            List<Tracking> buildList = new ArrayList<>(trackings.size());
            for (Tracking.Builder tracking : trackings) {
                Tracking build = tracking.build();
                if (build != null) {
                    buildList.add(build);
                }
            }
            return buildList;
        }
    }
}
