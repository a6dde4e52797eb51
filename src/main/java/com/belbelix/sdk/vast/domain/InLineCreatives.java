/*
 * Helpers for the list of creatives inside an InLine. The Builder parses a Creatives element into
 * one InLineCreative.Builder per Creative child, or is rebuilt from built creatives. It merges
 * wrapper creatives into that list and builds it, dropping entries that fail. The InLine
 * constructor runs setParent to give every built creative a back reference to its ad.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class InLineCreatives {

    @NonNull
    static List<InLineCreative> setParent(@NonNull List<InLineCreative> creatives, @NonNull InLine parent) {
        // Each linear or companion creative is copied through its builder with the parent set and
        // rebuilt; other types, and creatives whose rebuild returns null, are left out. Example:
        // three creatives where one rebuild gives null produce a list of two.
        final List<InLineCreative> list = new ArrayList<>(creatives.size());
        for (final InLineCreative creative : creatives) {
            InLineCreative build = null;
            if (creative instanceof InLineLinear) {
                final InLineLinear.Builder copy = ((InLineLinear) creative).newBuilder();
                build = copy.setParent(parent).build();
            } else if (creative instanceof CompanionAds) {
                final CompanionAds.Builder copy = ((CompanionAds) creative).newBuilder();
                build = copy.setParent(parent).build();
            }

            if (build != null) {
                list.add(build);
            }
        }

        return list;
    }

    static class Builder {

        @Nullable
        private List<InLineCreative.Builder> creatives;

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Creatives");

            // Non-Creative children are skipped; the list stays null until the first Creative is
            // seen, so an empty Creatives element builds to null.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                final String name = parser.getName();
                if ("Creative".equalsIgnoreCase(name)) {
                    if (creatives == null) {
                        creatives = new ArrayList<>();
                    }
                    creatives.add(new InLineCreative.Builder(parser));
                } else {
                    XmlParser.skip(parser);
                }
            }
        }

        Builder(@NonNull List<InLineCreative> source) {
            creatives = new ArrayList<>(source.size());

            for (InLineCreative creative : source) {
                creatives.add(new InLineCreative.Builder(creative));
            }
        }

        @NonNull
        Builder applyWrapper(@NonNull List<WrapperCreative> source) {
            if (!source.isEmpty()) {
                // Every inline creative first merges the whole wrapper list; only linear builders
                // act on it.
                if (creatives != null && !creatives.isEmpty()) {
                    for (final InLineCreative.Builder creative : creatives) {
                        creative.applyWrapper(source);
                    }
                }

                // Wrapper CompanionAds are then appended as extra creatives. Example: one inline
                // Linear plus a wrapper holding a Linear and a CompanionAds leaves two builders,
                // the merged linear and the wrapper's companions.
                final List<CompanionAds> companions = new ArrayList<>(source.size());
                for (final WrapperCreative wrapperCreative : source) {
                    if (wrapperCreative instanceof CompanionAds) {
                        companions.add((CompanionAds) wrapperCreative);
                    }
                }

                if (!companions.isEmpty()) {
                    if (creatives == null) {
                        creatives = new ArrayList<>();
                    }
                    for (final CompanionAds companion : companions) {
                        creatives.add(new InLineCreative.Builder(companion));
                    }
                }
            }

            return this;
        }

        @Nullable
        List<InLineCreative> build() {
            if (creatives == null || creatives.isEmpty()) {
                return null;
            }

            final List<InLineCreative> list = new ArrayList<>(creatives.size());
            for (final InLineCreative.Builder builder : creatives) {
                final InLineCreative creative = builder.build();
                if (creative != null) {
                    list.add(creative);
                }
            }

            // Null instead of an empty list lets InLine.Builder.create reject an ad whose
            // creatives all failed.
            return list.isEmpty() ? null : list;
        }
    }
}
