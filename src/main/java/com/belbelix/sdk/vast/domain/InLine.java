/*
 * Models a VAST InLine ad. The Builder reads AdTitle and Creatives from an XmlPullParser, and
 * create yields an InLine only when there is a title and at least one creative that builds. On
 * construction the creatives are rebuilt so each one points back at this ad. Linear creatives and
 * their media files use that link to reach the ad's companions, error and impressions. Wrapper
 * data is merged at builder time through applyWrapper, and newBuilder turns a built ad back into a
 * builder for that merge. Queries over media files and companions flatten the creatives in list
 * order.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class InLine extends AdElement {

    @NonNull
    final String adTitle;

    @NonNull
    final List<InLineCreative> creatives;

    private InLine(@Nullable String id,
                   @Nullable Integer sequence,
                   @NonNull AdSystem adSystem,
                   @NonNull String adTitle,
                   @Nullable Error error,
                   @NonNull List<Impression> impressions,
                   @NonNull List<InLineCreative> creatives) {
        super(id, sequence, adSystem, error, impressions);
        this.adTitle = adTitle;
        // setParent rebuilds every creative with this ad as parent and drops any whose rebuild
        // gives null, so the stored list can be shorter than the argument; the wrapper list cannot
        // be modified.
        this.creatives = Collections.unmodifiableList(InLineCreatives.setParent(creatives, this));
    }

    @NonNull
    Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public boolean hasWrapper() {
        return false;
    }

    @NonNull
    @Override
    public List<Ad> resolveWrapper() {
        // An inline ad is already resolved, so resolving gives a one-element list holding itself.
        return Collections.<Ad>singletonList(this);
    }

    @NonNull
    @Override
    public Collection<MediaFile> getMediaFiles() {
        final List<MediaFile> allMediaFiles = new ArrayList<>(creatives.size());
        for (final InLineCreative linear : creatives) {
            allMediaFiles.addAll(linear.getMediaFiles());
        }

        return allMediaFiles;
    }

    @NonNull
    @Override
    public List<Companion> getCompanionAds() {
        // Linear creatives return an empty companion list, so only companion creatives add entries
        // here.
        final List<Companion> companionAds = new ArrayList<>(creatives.size());
        for (final InLineCreative creative : creatives) {
            companionAds.addAll(creative.getCompanionAds());
        }
        return companionAds;
    }

    @Nullable
    public Companion pickCompanionAd(@Nullable Companion.Picker companionPicker) {
        // Without a picker the first companion in creative order is returned; with one, the picker
        // chooses among all candidates; with no companions at all the result is null.
        final Collection<Companion> candidates = new ArrayList<>();

        for (InLineCreative creative : creatives) {
            candidates.addAll(creative.getCompanionAds());
        }

        if (!candidates.isEmpty()) {
            return companionPicker != null ?
                    companionPicker.pick(candidates) :
                    candidates.iterator().next();
        }

        return null;
    }

    static class Builder extends Init<Builder, InLine> {

        @Nullable
        private String adTitle;

        @Nullable
        private InLineCreatives.Builder creatives;

        /**
         * Reads children until the closing InLine tag: tags that the base Init reports through
         * consumed are handled there, AdTitle and Creatives are kept, and any other element is
         * skipped whole. A repeated AdTitle or Creatives overwrites the earlier one.
         */
        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "InLine");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG || consumed(parser)) {
                    continue;
                }

                final String name = parser.getName();

                if ("AdTitle".equalsIgnoreCase(name)) {
                    adTitle = XmlParser.parseText(parser, name);
                } else if ("Creatives".equalsIgnoreCase(name)) {
                    creatives = new InLineCreatives.Builder(parser);
                } else {
                    XmlParser.skip(parser);
                }
            }

        }

        /**
         * Copy constructor used by newBuilder; creatives are turned back into builders so wrapper
         * data can be merged into them.
         */
        Builder(@NonNull InLine source) {
            super(source);
            adTitle = source.adTitle;
            creatives = new InLineCreatives.Builder(source.creatives);
        }

        @Override
        @Nullable
        protected InLine create(String id,
                                Integer sequence,
                                @NonNull AdSystem adSystem,
                                @Nullable Error error,
                                @NonNull List<Impression> impressions) {

            // Returning null marks the ad as unusable: a missing AdTitle rejects it, and so does a
            // Creatives element where no creative builds, for example one whose only Creative
            // holds both Linear and CompanionAds.
            if (adTitle == null) {
                return null;
            }

            final List<InLineCreative> allCreatives = creatives == null ? null : creatives.build();
            if (allCreatives == null || allCreatives.isEmpty()) {
                return null;
            }

            return new InLine(id, sequence, adSystem, adTitle, error, impressions, allCreatives);
        }

        @Override
        @NonNull
        Builder self() {
            return this;
        }

        @NonNull
        Builder applyWrapper(@NonNull Wrapper wrapper) {
            // Wrapper impressions are appended as fresh builders after the ad's own impressions.
            if (!wrapper.impressions.isEmpty()) {
                for (final Impression impression : wrapper.impressions) {
                    addImpression(impression.newBuilder());
                }
            }

            // Wrapper creatives are merged only when this ad parsed a Creatives element; otherwise
            // wrapper linear data and wrapper companions are not added.
            if (!wrapper.creatives.isEmpty() && creatives != null) {
                creatives.applyWrapper(wrapper.creatives);
            }

            return this;
        }

    }

}
