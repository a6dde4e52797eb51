/*
 * Holds the companion ads of one creative, parsed from a <CompanionAds> element into an
 * unmodifiable list of Companion objects. Builder reads each Companion child into its own
 * Companion.Builder and skips any other child. create builds those, drops any that return null,
 * and yields null when none remain. The same class serves as both an inline and a wrapper
 * creative, and it carries no media files.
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
 * <CompanionAds>.
 */
class CompanionAds extends CreativeElement implements InLineCreative, WrapperCreative {

    /**
     * Inline ad this belongs to; it is set only through Builder.setParent and is null otherwise.
     */
    @Nullable
    final InLine parent;

    @NonNull
    final List<Companion> companions;

    private CompanionAds(@Nullable final String id,
                         @Nullable final String adID,
                         @Nullable final Integer sequence,
                         @NonNull final List<Companion> companions,
                         @Nullable final InLine parent) {

        super(id, sequence, adID);
        this.parent = parent;
        // Wrapped as unmodifiable, so getCompanionAds can hand the list out directly.
        this.companions = Collections.unmodifiableList(companions);
    }

    @NonNull
    Builder newBuilder() {

        return new Builder(this);
    }

    @Override
    @NonNull
    public List<MediaFile> getMediaFiles() {

        // Companion ads carry no media files, so callers get an empty immutable list rather than
        // null.
        return Collections.emptyList();
    }

    @Override
    @NonNull
    public List<Companion> getCompanionAds() {

        return companions;
    }

    static class Builder extends CreativeElement.Init<Builder, CompanionAds> {

        @Nullable
        private List<Companion.Builder> companions;

        @Nullable
        private InLine parent;

        Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {

            // Element attributes are not read here, so id, sequence and adID stay null unless they
            // are set through the Init setters.
            parser.require(XmlPullParser.START_TAG, null, "CompanionAds");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String tag = parser.getName();
                if ("Companion".equalsIgnoreCase(tag)) {
                    if (companions == null) {
                        companions = new ArrayList<>();
                    }
                    companions.add(new Companion.Builder(parser));
                } else {
                    XmlParser.skip(parser);
                }
            }
        }

        /**
         * Turns each companion back into a builder. parent is not copied, so it stays null until
         * setParent is called.
         */
        private Builder(@NonNull final CompanionAds companionAds) {

            super(companionAds);

            companions = new ArrayList<>(companionAds.companions.size());
            for (Companion companion : companionAds.companions) {
                companions.add(companion.newBuilder());
            }
        }

        @Override
        @NonNull
        Builder self() {

            return this;
        }

        @NonNull
        Builder setParent(@Nullable final InLine parent) {

            this.parent = parent;
            return self();
        }

        @Override
        @Nullable
        protected CompanionAds create(@Nullable final String id,
                                      @Nullable final Integer sequence,
                                      @Nullable final String adID) {

            // An element with no Companion children yields null rather than an empty container.
            if (companions == null || companions.isEmpty()) {
                return null;
            }
            final List<Companion> companions = new ArrayList<>(this.companions.size());
            for (Companion.Builder builder : this.companions) {
                final Companion companion = builder.build();
                if (companion != null) {
                    companions.add(companion);
                }
            }
            // Example: three Companion builders of which one builds null give a list of two. If
            // all three build null, the result is null.
            if (companions.isEmpty()) {
                return null;
            }
            return new CompanionAds(id, adID, sequence, companions, parent);
        }
    }
}
