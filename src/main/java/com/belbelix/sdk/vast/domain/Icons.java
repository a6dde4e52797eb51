/*
 * Collects Icon builders from an <Icons> element, from existing icons or through addIcon, and
 * builds them into a list. The outer class holds no state and only hosts Builder.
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

/**
 * <Icons>.
 *
 * @see Icon
 */
abstract class Icons {

    Icons() {

    }

    static class Builder {

        @Nullable
        private List<Icon.Builder> icons;

        Builder() {

        }

        Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {

            parser.require(XmlPullParser.START_TAG, null, "Icons");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String tag = parser.getName();
                // Each Icon child gets its own builder; all other children are skipped.
                if ("Icon".equalsIgnoreCase(tag)) {
                    if (icons == null) {
                        icons = new ArrayList<>();
                    }
                    icons.add(new Icon.Builder(parser));
                } else {
                    XmlParser.skip(parser);
                }
            }
        }

        /**
         * Rebuilds from existing icons, keeping their order, so more can be added before building
         * again.
         */
        Builder(@NonNull final List<Icon> icons) {

            this.icons = new ArrayList<>(icons.size());
            for (Icon icon : icons) {
                this.icons.add(icon.newBuilder());
            }
        }

        @NonNull
        Builder addIcon(@NonNull final Icon.Builder icon) {

            if (icons == null) {
                icons = new ArrayList<>();
            }
            icons.add(icon);
            return this;
        }

        @NonNull
        List<Icon> build() {

            // If nothing was collected, this returns the shared immutable empty list; otherwise it
            // returns a new ArrayList.
            if (icons == null || icons.isEmpty()) {
                return Collections.emptyList();
            }
            final List<Icon> result = new ArrayList<>(icons.size());
            for (Icon.Builder builder : icons) {
                final Icon icon = builder.build();
                // Icons that fail in Icon.Builder.build, such as those with no positive size or no
                // resource, are dropped. Example: two Icon elements, one with width="0", give a
                // one-item list.
                if (icon != null) {
                    result.add(icon);
                }
            }
            return result;
        }
    }

}
