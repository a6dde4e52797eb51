/*
 * Models a single icon of a creative: its pixel size, optional offset and duration in
 * milliseconds, the resource to display, click data and view tracking URLs. Builder parses the
 * <Icon> element, reading attributes first and then child elements. build rejects icons without a
 * positive size or a usable resource. The Picker interface lets callers choose which of several
 * icons to show, and IconPicker is one implementation.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <Icon>.
 */
public class Icon {

    final int width;

    final int height;

    @Nullable
    final Integer offsetMillis;

    @Nullable
    final Integer durationMillis;

    @NonNull
    final RemoteResource remoteResource;

    @Nullable
    final IconClicks iconClicks;

    /**
     * Unmodifiable list of view tracking URLs in document order; it is empty when the element had
     * none.
     */
    @NonNull
    final List<String> iconViewTrackings;

    @VisibleForTesting
    Icon(final int width,
         final int height,
         @Nullable final Integer offsetMillis,
         @Nullable final Integer durationMillis,
         @NonNull final RemoteResource remoteResource,
         @Nullable final IconClicks iconClicks,
         @NonNull final List<String> iconViewTrackings) {

        this.width = width;
        this.height = height;
        this.offsetMillis = offsetMillis;
        this.durationMillis = durationMillis;
        this.remoteResource = remoteResource;
        this.iconClicks = iconClicks;
        this.iconViewTrackings = Collections.unmodifiableList(iconViewTrackings);
    }

    @NonNull
    Builder newBuilder() {

        return new Builder(this);
    }

    /**
     * Returns the resource string held by the icon's RemoteResource.
     */
    @NonNull
    String getFormattedResource() {

        return remoteResource.resource;
    }

    static class Builder {

        /**
         * Boxed so that a missing attribute can be detected and rejected in build.
         */
        @Nullable
        private final Integer width;

        @Nullable
        private final Integer height;

        @Nullable
        private final Integer offsetMillis;

        @Nullable
        private final Integer durationMillis;

        @Nullable
        private RemoteResource.Builder remoteResource;

        @Nullable
        private IconClicks.Builder iconClicks;

        @Nullable
        private List<String> iconViewTrackings;

        Builder(@NonNull final XmlPullParser parser) throws IOException, XmlPullParserException {

            // Attributes are read while the parser still sits on the start tag, since
            // XmlPullParser exposes attributes only there; the loop below then moves past them.
            parser.require(XmlPullParser.START_TAG, null, "Icon");

            // attributes
            width = XmlParser.parseIntAttribute(parser, "width");
            height = XmlParser.parseIntAttribute(parser, "height");
            offsetMillis = XmlParser.parseDurationAttribute(parser, "offset");
            durationMillis = XmlParser.parseDurationAttribute(parser, "duration");

            // nodes
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                final String tag = parser.getName();
                // StaticResource, IFrameResource and HTMLResource all feed one lazily created
                // RemoteResource.Builder, so an icon may carry several resource kinds at once.
                if ("StaticResource".equalsIgnoreCase(tag)) {
                    if (remoteResource == null) {
                        remoteResource = new RemoteResource.Builder();
                    }
                    remoteResource.setStaticResource(new StaticResource.Builder(parser));
                } else if ("IFrameResource".equalsIgnoreCase(tag)) {
                    if (remoteResource == null) {
                        remoteResource = new RemoteResource.Builder();
                    }
                    remoteResource.setIFrameResource(XmlParser.parseText(parser, tag));
                } else if ("HTMLResource".equalsIgnoreCase(tag)) {
                    if (remoteResource == null) {
                        remoteResource = new RemoteResource.Builder();
                    }
                    remoteResource.setHtmlResource(XmlParser.parseText(parser, tag));
                } else if ("IconClicks".equalsIgnoreCase(tag)) {
                    // A later IconClicks element replaces an earlier one.
                    iconClicks = new IconClicks.Builder(parser);
                } else if ("IconViewTracking".equalsIgnoreCase(tag)) {
                    if (iconViewTrackings == null) {
                        iconViewTrackings = new ArrayList<>();
                    }
                    // Each IconViewTracking element adds one entry, and duplicates are kept.
                    iconViewTrackings.add(XmlParser.parseText(parser, tag));
                } else {
                    XmlParser.skip(parser);
                }
            }
        }

        /**
         * Copies every field of an icon. The view tracking list goes into a new ArrayList so the
         * builder can change it without touching the icon's unmodifiable list.
         */
        private Builder(@NonNull final Icon icon) {

            this.width = icon.width;
            this.height = icon.height;
            this.offsetMillis = icon.offsetMillis;
            this.durationMillis = icon.durationMillis;
            this.remoteResource = icon.remoteResource.newBuilder();
            this.iconClicks = icon.iconClicks == null ? null : icon.iconClicks.newBuilder();
            this.iconViewTrackings = new ArrayList<>(icon.iconViewTrackings);
        }

        @Nullable
        Icon build() {

            // Example: width="0" or a missing width attribute makes the icon unusable, so build
            // returns null and Icons.Builder drops it.
            if (width == null || width <= 0) {
                return null;
            }
            if (height == null || height <= 0) {
                return null;
            }
            // Defaulting to an empty list keeps the constructor's rule that the list is non-null.
            if (iconViewTrackings == null) {
                iconViewTrackings = Collections.emptyList();
            }

            // The icon is rejected if it has no resource element at all, or if its resource
            // builder yields null.
            final RemoteResource remoteResource = this.remoteResource == null ? null
                    : this.remoteResource.build();
            if (remoteResource == null) {
                return null;
            }
            // A null IconClicks result, such as one without a click-through URL, is stored as null
            // and does not reject the icon.
            return new Icon(width,
                            height,
                            offsetMillis,
                            durationMillis,
                            remoteResource,
                            iconClicks == null ? null : iconClicks.build(),
                            iconViewTrackings);
        }

    }

    /**
     * Picker is used to choose single {@link Icon} resource based on predefined logic.
     */
    public interface Picker {

        /**
         * Selects single {@link Icon} out of the given {@link Collection}.
         *
         * @param icons the icons inside a {@link Creative}.
         * @return the selected Icon or {@code null} if no icon can be picked.
         */
        @Nullable
        Icon pick(@NonNull final Collection<Icon> icons);
    }

}
