/*
 * Declares the shared view of an inline creative (media files and companions) and a Builder that
 * parses one Creative element. The Creative's id, sequence and adID attributes are read once and
 * passed to whichever child builder, Linear or CompanionAds, it contains. The Builder can also be
 * seeded from a built creative or a child builder and can take wrapper creatives. It builds to the
 * single child it holds.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

interface InLineCreative {

    @NonNull
    List<MediaFile> getMediaFiles();

    @NonNull
    List<Companion> getCompanionAds();

    class Builder {

        @Nullable
        private InLineLinear.Builder linear;

        @Nullable
        private CompanionAds.Builder companionAds;

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Creative");

            // Attributes must be read while the parser still sits on the Creative start tag,
            // before the loop advances it.
            final String id = parser.getAttributeValue(null, "id");
            final Integer sequence = XmlParser.parseIntAttribute(parser, "sequence");
            final String adID = parser.getAttributeValue(null, "adID");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                final String name = parser.getName();
                // A second Linear or CompanionAds element replaces the earlier builder of the same
                // kind.
                if ("Linear".equalsIgnoreCase(name)) {
                    linear = new InLineLinear.Builder(parser)
                            .setId(id)
                            .setAdID(adID)
                            .setSequence(sequence);
                } else if ("CompanionAds".equalsIgnoreCase(name)) {
                    companionAds = new CompanionAds.Builder(parser)
                            .setId(id)
                            .setAdID(adID)
                            .setSequence(sequence);
                } else {
                    XmlParser.skip(parser);
                }
            }
        }

        /**
         * A creative of any other type leaves both builders null, so build later returns null.
         */
        Builder(@NonNull InLineCreative source) {
            if (source instanceof InLineLinear) {
                this.linear = ((InLineLinear) source).newBuilder();
            } else if (source instanceof CompanionAds) {
                this.companionAds = ((CompanionAds) source).newBuilder();
            }
        }

        Builder(@Nullable InLineLinear.Builder linear) {
            this.linear = linear;
        }

        Builder(@Nullable CompanionAds.Builder companionAds) {
            this.companionAds = companionAds;
        }

        @NonNull
        Builder applyWrapper(@NonNull List<WrapperCreative> creatives) {
            // Only WrapperLinear entries are merged, and only into a linear builder; a
            // companion-only creative is left unchanged.
            if (!creatives.isEmpty() && linear != null) {
                for (WrapperCreative creative : creatives) {
                    if (creative instanceof WrapperLinear) {
                        linear.applyWrapper((WrapperLinear) creative);
                    }
                }
            }

            return this;
        }

        @Nullable
        InLineCreative build() {
            // A Creative holding both a Linear and a CompanionAds child builds to null, and
            // InLineCreatives drops it.
            if (linear != null && companionAds != null) {
                return null;
            }

            if (linear != null) {
                return linear.build();
            }
            if (companionAds != null) {
                return companionAds.build();
            }
            return null;
        }
    }
}
