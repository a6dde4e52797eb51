/*
 * Models one VAST MediaFile: its attributes, its URL text, an expected duration and a link to the
 * owning InLineLinear. Queries for companions, icons, the click-through URL, ad parameters and
 * tracking all walk from the media file to its linear parent. Error and impression tracking go one
 * step further, to the InLine above it. Each query returns null or nothing when a link is missing.
 * The Builder parses a MediaFile element or copies a built one. Its build hands it to
 * MediaFileBuilderValidatorFactory, which decides whether a MediaFile is produced.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MediaFile {

    @NonNull
    public static final String VAST_VPAID_API_FRAMEWORK_VALUE = "VPAID";

    @Nullable
    final String id;

    @Nullable
    final Delivery delivery;

    @Nullable
    final String mimeType;

    @Nullable
    private final Integer bitrate;

    final int width;

    final int height;

    @Nullable
    private final Boolean scalable;

    @Nullable
    private final Boolean maintainAspectRatio;

    @Nullable
    final String apiFramework;

    @NonNull
    final String url;

    /**
     * Set only through the builder; without it every delegating query below returns null or an
     * empty list.
     */
    @Nullable
    final InLineLinear parent;

    @Nullable
    final Duration expectedDuration;

    MediaFile(@Nullable String id,
              @Nullable Delivery delivery,
              @Nullable String mimeType,
              @Nullable Integer bitrate,
              int width,
              int height,
              @Nullable Boolean scalable,
              @Nullable Boolean maintainAspectRatio,
              @Nullable String apiFramework,
              @NonNull String url,
              @Nullable InLineLinear parent,
              @Nullable Duration expectedDuration) {
        this.id = id;
        this.delivery = delivery;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.scalable = scalable;
        this.maintainAspectRatio = maintainAspectRatio;
        this.apiFramework = apiFramework;
        this.url = url;
        this.parent = parent;
        this.expectedDuration = expectedDuration;
    }

    @Nullable
    Companion pickCompanionAd(@Nullable Companion.Picker companionPicker) {
        return parent != null ? parent.pickCompanionAd(companionPicker) : null;
    }

    @Nullable
    Icon pickIcon(@Nullable Icon.Picker iconPicker) {
        return parent != null ? parent.pickIcon(iconPicker) : null;
    }

    @Nullable
    String getVideoClickThroughUrl() {
        // Any link in the chain may be missing, and a gap gives null.
        if (parent != null && parent.videoClicks != null && parent.videoClicks.clickThrough != null) {
            return parent.videoClicks.clickThrough.url;
        }

        return null;
    }

    @NonNull
    List<VastTrackingModel> getVastTrackingModels() {
        // Events are collected in a fixed order: the ad's error URL, its impressions, the linear's
        // click trackings, then its tracking events. Each of the first three sources passes its
        // own integer as the first argument, and only the error entry passes true as the last.
        final List<VastTrackingModel> allEvents = new LinkedList<>();

        if (parent != null) {
            // Error and impressions belong to the InLine, so they are reached only when the linear
            // itself has a parent.
            if (parent.parent != null) {
                if (parent.parent.error != null) {
                    allEvents.add(new VastTrackingModel(
                            1,
                            parent.parent.error.url,
                            null,
                            true)
                    );
                }

                for (Impression impression : parent.parent.impressions) {
                    allEvents.add(new VastTrackingModel(
                            2,
                            impression.url,
                            null,
                            false)
                    );
                }
            }

            if (parent.videoClicks != null) {
                for (ClickTracking clickTracking : parent.videoClicks.clickTrackings) {
                    allEvents.add(new VastTrackingModel(
                            3,
                            clickTracking.url,
                            null,
                            false)
                    );
                }
            }

            if (!parent.trackingEvents.isEmpty()) {
                for (Tracking tracking : parent.trackingEvents) {
                    // Tracking events for which VastTrackingModel.from returns null are dropped.
                    final VastTrackingModel trackingModel = VastTrackingModel.from(tracking);
                    if (trackingModel != null) {
                        allEvents.add(trackingModel);
                    }
                }
            }
        }

        return allEvents;
    }

    @Nullable
    AdParameters getAdParameters() {
        return parent == null ? null : parent.getAdParameters();
    }

    @NonNull
    Builder newBuilder() {
        return new Builder(this);
    }

    static class Builder {

        @Nullable
        String id;

        @Nullable
        Delivery delivery;

        @Nullable
        String mimeType;

        @Nullable
        Integer bitrate;

        int width, height;

        @Nullable
        Boolean scalable;

        @Nullable
        Boolean maintainAspectRatio;

        @Nullable
        String apiFramework;

        @Nullable
        String url;

        @Nullable
        InLineLinear parent;

        @Nullable
        Duration duration;

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "MediaFile");

            // Every attribute is read while the parser is on the start tag, before parseText
            // advances it.
            id = parser.getAttributeValue(null, "id");
            delivery = Delivery.parse(parser.getAttributeValue(null, "delivery"));
            mimeType = parser.getAttributeValue(null, "type");
            bitrate = XmlParser.parseIntAttribute(parser, "bitrate");

            final Integer widthAttr = XmlParser.parseIntAttribute(parser, "width");
            // When parseIntAttribute gives null, the width or height becomes 0.
            width = widthAttr == null ? 0 : widthAttr;

            final Integer heightAttr = XmlParser.parseIntAttribute(parser, "height");
            height = heightAttr == null ? 0 : heightAttr;

            scalable = XmlParser.parseBooleanAttribute(parser, "scalable");
            maintainAspectRatio = XmlParser.parseBooleanAttribute(parser, "maintainAspectRatio");
            apiFramework = parser.getAttributeValue(null, "apiFramework");
            // The element's text becomes the URL; the require after it throws
            // XmlPullParserException unless parsing stopped on the closing MediaFile tag.
            url = XmlParser.parseText(parser);

            parser.require(XmlPullParser.END_TAG, null, "MediaFile");
        }

        /**
         * Copies every field including parent, and maps expectedDuration onto the builder's
         * duration.
         */
        Builder(@NonNull MediaFile source) {
            id = source.id;
            delivery = source.delivery;
            mimeType = source.mimeType;
            bitrate = source.bitrate;
            width = source.width;
            height = source.height;
            scalable = source.scalable;
            maintainAspectRatio = source.maintainAspectRatio;
            apiFramework = source.apiFramework;
            url = source.url;
            parent = source.parent;
            duration = source.expectedDuration;
        }

        @NonNull
        public Builder setParent(@Nullable InLineLinear parent) {
            this.parent = parent;
            return this;
        }

        @NonNull
        public Builder setDuration(@Nullable Duration duration) {
            this.duration = duration;
            return this;
        }

        @Nullable
        MediaFile build(@NonNull MediaFileBuilderValidatorFactory mediaFileBuilderValidatorFactory) {
            return mediaFileBuilderValidatorFactory.validate(this);
        }

    }
}
