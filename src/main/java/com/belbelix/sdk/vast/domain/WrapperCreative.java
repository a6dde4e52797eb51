/*
 * Parses one <Creative> element inside a wrapper into a builder that holds either a Linear part or
 * a CompanionAds part, and builds whichever one is present. The creative's id, sequence and adID
 * attributes are read first and passed to the child builder, so the built part carries them.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

interface WrapperCreative {

    class Builder {

        @Nullable
        private CompanionAds.Builder companionAds;

        @Nullable
        private WrapperLinear.Builder linear;

        Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Creative");
            final String id = parser.getAttributeValue(null, "id");
            // A missing or non-numeric sequence attribute gives null rather than an error.
            final Integer sequence = XmlParser.parseIntAttribute(parser, "sequence");
            final String adID = parser.getAttributeValue(null, "adID");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                // A repeated Linear or CompanionAds child replaces the earlier one.
                if ("Linear".equalsIgnoreCase(name)) {
                    linear = new WrapperLinear.Builder(parser).setId(id).setAdID(adID).setSequence(sequence);
                } else if ("CompanionAds".equalsIgnoreCase(name)) {
                    companionAds = new CompanionAds.Builder(parser).setId(id).setAdID(adID).setSequence(sequence);
                } else {
                    XmlParser.skip(parser);
                }
            }
        }

        /**
         * Copy path from a built creative. A type other than WrapperLinear or CompanionAds leaves
         * both fields null, so build() returns null for it.
         */
        Builder(@NonNull final WrapperCreative creative) {
            if (creative instanceof WrapperLinear) {
                this.linear = ((WrapperLinear) creative).newBuilder();
            } else if (creative instanceof CompanionAds) {
                this.companionAds = ((CompanionAds) creative).newBuilder();
            }
        }

        /**
         * Holds only companion ads; passing null gives a builder whose build() returns null.
         */
        Builder(@Nullable final CompanionAds.Builder companionAds) {
            this.companionAds = companionAds;
        }

        @Nullable
        WrapperCreative build() {
            if (linear != null && companionAds != null) {
                // a creative holding both a linear and companion ads is rejected
                return null;
            } else if (linear != null) {
                return linear.build();
            } else if (companionAds != null) {
                return companionAds.build();
            }
            // A <Creative> with neither part, for example one with only unknown children, is
            // dropped by returning null.
            return null;
        }
    }
}
