/*
 * Converts an HH:MM:SS duration text into milliseconds. Builder reads the text from a <Duration>
 * element or copies an existing Duration, and build returns null when no value could be derived.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Duration parsed from the xs:string HH:MM:SS into milliseconds.
 */
public class Duration {

    final long durationMillis;

    private Duration(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    static class Builder {

        private static final int NUMBER_OF_TIME_BLOCKS = 3;

        @Nullable
        private Long durationMillis;


        @VisibleForTesting
        public Builder() {
        }

        Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {

            parser.require(XmlPullParser.START_TAG, null, "Duration");
            final String time = XmlParser.parseText(parser);
            durationMillis = convertToMillis(time);

            // After the text is read, the parser must sit on the closing Duration tag; otherwise
            // require throws.
            parser.require(XmlPullParser.END_TAG, null, "Duration");
        }

        @VisibleForTesting
        Long convertToMillis(@Nullable final String time) {

            // Empty or null text, or fewer than three colon-separated parts, gives null. Parts
            // after the third are ignored.
            if (TextUtils.isEmpty(time)) {
                return null;
            }
            final String[] parts = time.split(":");
            if (parts.length < NUMBER_OF_TIME_BLOCKS) {
                return null;
            }
            // Example: "01:02:03.5" gives 3600000 + 120000 + 3500 = 3723500 ms. Seconds may carry
            // a fraction, which the long cast truncates. A non-numeric part throws
            // NumberFormatException.
            return Long.parseLong(parts[0]) * 60 * 60 * 1000L +   // hours to ms
                    Long.parseLong(parts[1]) * 60 * 1000L +   // minutes to ms
                    (long) (Float.parseFloat(parts[2]) * 1000);  // seconds to ms
        }

        public Builder(@NonNull final Duration duration) {

            this.durationMillis = duration.durationMillis;
        }

        @Nullable
        Duration build() {

            if (durationMillis == null) {
                return null;
            }

            return new Duration(durationMillis);
        }

    }

}
