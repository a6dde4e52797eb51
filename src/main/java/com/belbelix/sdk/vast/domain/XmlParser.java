/*
 * Static helpers that the VAST builders share for reading XML with a pull parser: opening a parser
 * on a stream, skipping a subtree, reading element text, and turning attributes into Integer,
 * Boolean or millisecond values. The tag readers expect the parser on a start tag and leave it on
 * the matching end tag, so the callers' child loops keep their place. Missing or malformed numeric
 * attributes give null instead of throwing.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class XmlParser {

    private XmlParser() {

    }

    @NonNull
    static XmlPullParser prepare(@NonNull final InputStream inputStream)
            throws XmlPullParserException, IOException {
        final XmlPullParser parser = Xml.newPullParser();
        // Namespace processing is off, so tag names are compared as written, prefix included.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding lets the parser detect it from the document.
        parser.setInput(inputStream, null);
        // Leaves the parser on the root start tag, ready for a builder's require() check.
        parser.nextTag();
        return parser;
    }

    static void skip(@NonNull final XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Calling this anywhere but on a start tag throws IllegalStateException.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting depth. For <a><b/></a>, starting on a, depth goes 1, 2, 1, 0, and the
        // loop stops on </a>.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    @Nullable
    static String parseText(@NonNull final XmlPullParser parser, @NonNull final String name)
            throws IOException, XmlPullParserException {
        // The require() calls around the read make a wrong tag throw instead of silently reading
        // elsewhere.
        parser.require(XmlPullParser.START_TAG, null, name);
        final String text = parseText(parser);
        parser.require(XmlPullParser.END_TAG, null, name);
        return text;
    }

    @Nullable
    static String parseText(@NonNull final XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String result = null;
        // Only a TEXT event yields a value. An empty element such as <a/> returns null with the
        // parser already on its end tag.
        if (parser.next() == XmlPullParser.TEXT) {
            @Nullable final String textFromParser = parser.getText();
            result = (textFromParser != null) ? textFromParser.trim() : null;
            // Moves from the text to the element's end tag so the caller's end-tag check can pass.
            parser.nextTag();
        }
        return result;
    }

    @Nullable
    static Integer parseIntAttribute(@NonNull final XmlPullParser parser,
            @NonNull final String attribute) {
        try {
            // A missing attribute passes null to parseInt, which throws, so it returns null just
            // as "abc" does.
            return Integer.parseInt(parser.getAttributeValue(null, attribute));
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    static Boolean parseBooleanAttribute(@NonNull final XmlPullParser parser,
            @NonNull final String attribute) {
        try {
            // Boolean.parseBoolean does not throw. A missing or unknown value gives false, and
            // only "true", in any letter case, gives true.
            return Boolean.parseBoolean(parser.getAttributeValue(null, attribute));
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    static Integer parseDurationAttribute(@NonNull final XmlPullParser parser,
            @NonNull final String attribute) {

        @Nullable final String duration = parser.getAttributeValue(null, attribute);

        if (duration == null) {
            return null;
        }

        @Nullable
        final String durationArray[] = duration.split(":"); // hh:mm:ss
        if (durationArray.length != 3) {
            return null;
        }

        try {
            final int hours = Integer.parseInt(durationArray[0]);
            final int min = Integer.parseInt(durationArray[1]);
            // Seconds may have a fraction and become milliseconds. For example, "00:01:30.5" gives
            // 0 + 60000 + 30500 = 90500.
            final int seconds = (int) (Float.parseFloat(durationArray[2]) * 1000);

            return (hours * 60 * 60 * 1000) + (min * 60 * 1000) + seconds;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
