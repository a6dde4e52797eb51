/*
 * Collects the <Creative> children of a wrapper's <Creatives> element as builders and turns them
 * into a list of built creatives. Only the nested Builder holds code. It is filled from an XML
 * parser, copied from an existing list, or left empty.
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

abstract class WrapperCreatives {

    static class Builder {

        /**
         * Stays null until the first <Creative> is found, so an empty <Creatives> element and a
         * missing one both build an empty list.
         */
        @Nullable
        private List<WrapperCreative.Builder> creatives;

        /**
         * Empty builder used when a wrapper has no <Creatives> element.
         */
        Builder() {

        }

        Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Creatives");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if ("Creative".equalsIgnoreCase(parser.getName())) {
                        if (creatives == null) {
                            creatives = new ArrayList<>();
                        }
                        creatives.add(new WrapperCreative.Builder(parser));
                    } else {
                        // Other child tags are skipped with their whole subtree.
                        XmlParser.skip(parser);
                    }
                }
            }
        }

        /**
         * Copy path; each built creative goes back into its own builder, keeping the order.
         */
        Builder(@NonNull List<WrapperCreative> creatives) {
            this.creatives = new ArrayList<>(creatives.size());
            for (final WrapperCreative creative : creatives) {
                this.creatives.add(new WrapperCreative.Builder(creative));
            }
        }

        @NonNull
        List<WrapperCreative> build() {
            if (creatives == null || creatives.isEmpty()) {
                return Collections.emptyList();
            }

            final List<WrapperCreative> list = new ArrayList<WrapperCreative>(creatives.size());

            for (final WrapperCreative.Builder structureCreative : creatives) {
                // A builder that returns null, such as one holding both Linear and CompanionAds,
                // is dropped. For example, three <Creative> tags with one invalid give a list of
                // two.
                final WrapperCreative builtCreative = structureCreative.build();

                if (builtCreative != null) {
                    list.add(builtCreative);
                }
            }

            return list;
        }
    }
}
