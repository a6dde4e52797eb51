/*
 * Models a VAST Linear creative: its duration, optional skip offset, media files, tracking events,
 * video clicks, icons and ad parameters, plus a link to the InLine that owns it. The Builder
 * parses a Linear element or copies a built one. It builds only when there is a duration and at
 * least one media file. The constructor rebuilds the media files so each points back at this
 * linear, forming the chain MediaFile to InLineLinear to InLine that media-file queries walk.
 * Wrapper linear data is merged into the builder before build.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class InLineLinear extends CreativeElement implements InLineCreative {

    @NonNull
    final Duration duration;

    @Nullable
    final SkipOffset skipOffset;

    @NonNull
    final List<Tracking> trackingEvents;

    @NonNull
    final List<MediaFile> mediaFiles;

    @Nullable
    final VideoClicks videoClicks;

    @NonNull
    final List<Icon> icons;

    @Nullable
    final AdParameters adParameters;

    /**
     * Null until the creative is rebuilt through InLineCreatives.setParent; companion lookups
     * return null while it is unset.
     */
    @Nullable
    final InLine parent;

    InLineLinear(@Nullable String id,
                 @Nullable String adID,
                 @Nullable Integer sequence,
                 @Nullable SkipOffset skipOffset,
                 @NonNull List<MediaFile> mediaFiles,
                 @NonNull List<Tracking> trackingEvents,
                 @Nullable VideoClicks videoClicks,
                 @NonNull List<Icon> icons,
                 @Nullable AdParameters adParameters,
                 @Nullable InLine parent,
                 @NonNull Duration duration) {
        super(id, sequence, adID);
        this.skipOffset = skipOffset;
        this.parent = parent;
        this.trackingEvents = Collections.unmodifiableList(trackingEvents);
        this.videoClicks = videoClicks;
        this.icons = Collections.unmodifiableList(icons);
        this.adParameters = adParameters;
        // MediaFiles.setParent links the media files to this object, which is how a MediaFile
        // reaches click-through, tracking and companion data.
        this.mediaFiles = Collections.unmodifiableList(MediaFiles.setParent(mediaFiles, this));
        this.duration = duration;
    }

    @NonNull
    @Override
    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    @NonNull
    @Override
    public List<Companion> getCompanionAds() {
        // A linear creative holds no companions itself; they come from sibling creatives through
        // the parent.
        return Collections.emptyList();
    }

    @Nullable
    public Companion pickCompanionAd(@Nullable Companion.Picker companionPicker) {
        return parent != null ? parent.pickCompanionAd(companionPicker) : null;
    }

    public Icon pickIcon(@Nullable Icon.Picker iconPicker) {
        // With no picker the first icon is chosen; with no icons the result is null whatever the
        // picker.
        return !icons.isEmpty() ? (iconPicker != null ? iconPicker.pick(icons) : icons.get(0)) : null;
    }

    @Nullable
    public AdParameters getAdParameters() {
        return adParameters;
    }

    @NonNull
    InLineLinear.Builder newBuilder() {
        return new InLineLinear.Builder(this);
    }

    static class Builder extends Init<InLineLinear.Builder, InLineLinear> {

        @Nullable
        private final SkipOffset.Builder skipOffset;

        @Nullable
        private Duration.Builder duration;

        @Nullable
        private MediaFiles.Builder mediaFiles;

        @Nullable
        private TrackingEvents.Builder trackingEvents;

        @Nullable
        private VideoClicks.Builder videoClicks;

        @Nullable
        private Icons.Builder icons;

        @Nullable
        private AdParameters.Builder adParameters;

        @Nullable
        private InLine parent;

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "Linear");

            // The skipoffset attribute must be read before the loop moves off the Linear start
            // tag; a builder is made even when the attribute is absent.
            final String skipOffsetAttr = parser.getAttributeValue(null, "skipoffset");
            this.skipOffset = new SkipOffset.Builder(skipOffsetAttr);

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                final String name = parser.getName();
                // Each known child replaces any earlier builder of the same kind; unknown children
                // are skipped whole.
                if ("MediaFiles".equalsIgnoreCase(name)) {
                    this.mediaFiles = new MediaFiles.Builder(parser);
                } else if ("TrackingEvents".equalsIgnoreCase(name)) {
                    this.trackingEvents = new TrackingEvents.Builder(parser);
                } else if ("VideoClicks".equalsIgnoreCase(name)) {
                    this.videoClicks = new VideoClicks.Builder(parser);
                } else if ("Icons".equalsIgnoreCase(name)) {
                    this.icons = new Icons.Builder(parser);
                } else if ("AdParameters".equalsIgnoreCase(name)) {
                    this.adParameters = new AdParameters.Builder(parser);
                } else if ("Duration".equalsIgnoreCase(name)) {
                    this.duration = new Duration.Builder(parser);
                } else {
                    XmlParser.skip(parser);
                }
            }
        }

        /**
         * Copies every field back into builders but leaves parent unset; InLineCreatives.setParent
         * sets it before rebuilding.
         */
        private Builder(@NonNull InLineLinear source) {
            super(source);
            skipOffset = source.skipOffset == null ? null : source.skipOffset.newBuilder();
            mediaFiles = new MediaFiles.Builder(source.mediaFiles);
            trackingEvents = new TrackingEvents.Builder(source.trackingEvents);
            videoClicks = source.videoClicks == null ? null : source.videoClicks.newBuilder();
            icons = new Icons.Builder(source.icons);
            duration = new Duration.Builder(source.duration);
            adParameters = source.adParameters != null ? source.adParameters.newBuilder() : null;
        }

        @Override
        @Nullable
        protected InLineLinear create(@Nullable String id, @Nullable Integer sequence, @Nullable String adID) {
            // A missing Duration element, or one whose builder gives null, rejects the creative.
            final Duration duration = this.duration == null ? null : this.duration.build();

            if (duration == null) {
                return null;
            }

            // The built duration is passed to the media files builder before it builds; if no
            // media file comes out, the creative is rejected too.
            final List<MediaFile> allMediaFiles = mediaFiles == null ? null : mediaFiles.setDuration(duration).build();

            if (allMediaFiles == null || allMediaFiles.isEmpty()) {
                return null;
            }

            // Missing TrackingEvents or Icons elements fall back to empty builders, so the
            // constructor still gets lists for its non-null fields.
            if (trackingEvents == null) {
                trackingEvents = new TrackingEvents.Builder();
            }

            if (icons == null) {
                icons = new Icons.Builder();
            }

            return new InLineLinear(
                    id,
                    adID,
                    sequence,
                    skipOffset == null ? null : skipOffset.build(),
                    allMediaFiles,
                    trackingEvents.build(),
                    videoClicks == null ? null : videoClicks.build(),
                    icons.build(),
                    adParameters == null ? null : adParameters.build(),
                    parent,
                    duration
            );
        }

        @NonNull
        Builder setParent(@Nullable InLine parent) {
            this.parent = parent;
            return this;
        }

        @Override
        @NonNull
        Builder self() {
            return this;
        }

        @NonNull
        Builder applyWrapper(@NonNull WrapperLinear source) {
            // Wrapper tracking events are appended as new builders after the linear's own events.
            if (!source.trackingEvents.isEmpty()) {
                if (trackingEvents == null) {
                    trackingEvents = new TrackingEvents.Builder();
                }
                for (final Tracking event : source.trackingEvents) {
                    trackingEvents.addTracking(event.newBuilder());
                }
            }

            // A video clicks builder is created when absent, so the wrapper's clicks can be merged
            // even if the inline Linear had no VideoClicks.
            if (videoClicks == null) {
                videoClicks = new VideoClicks.Builder();
            }

            videoClicks.applyWrapper(source.videoClicks);

            // Wrapper icons go after the linear's own icons, so pickIcon without a picker still
            // returns an inline icon when one exists.
            if (!source.icons.isEmpty()) {
                if (icons == null) {
                    icons = new Icons.Builder(Collections.<Icon>emptyList());
                }
                for (final Icon icon : source.icons) {
                    icons.addIcon(icon.newBuilder());
                }
            }

            return this;
        }

    }

}
