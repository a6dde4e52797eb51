/*
 * Turns the <MediaFile> children of a <MediaFiles> element into validated MediaFile objects.
 * Builder either parses the XML or wraps existing MediaFile objects, then build() stamps each one
 * with the creative's Duration. setParent rebuilds existing files in the same way to attach an
 * InLineLinear parent. Both paths share one MediaFileBuilderValidatorFactory per call and drop
 * every file whose build returns null. Picker is the hook that chooses one file from the resulting
 * list.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the <MediaFiles> element and its <MediaFile> children.
 * A media file is only kept if it can be built with the <Duration> of its linear creative.
 */
public abstract class MediaFiles {

    /**
     * Rebuilds every media file with the given parent. Files whose build returns null are dropped,
     * so the result may be shorter than the input. For empty input it is an empty list, not null.
     */
    @NonNull
    static List<MediaFile> setParent(@NonNull List<MediaFile> mediaFiles, @NonNull InLineLinear parent) {
        final List<MediaFile> result = new ArrayList<>(mediaFiles.size());
        if (mediaFiles.size() > 0) {
            final MediaFileBuilderValidatorFactory factory = new MediaFileBuilderValidatorFactory();
            for (MediaFile mediaFile : mediaFiles) {
                final MediaFile finalMediaFile = mediaFile.newBuilder().setParent(parent).build(factory);
                if (finalMediaFile != null) {
                    result.add(finalMediaFile);
                }
            }
        }
        return result;
    }

    public interface Picker {

        /**
         * Returns null when none of the offered files is acceptable.
         */
        @Nullable
        MediaFile pickMediaFile(@NonNull List<MediaFile> mediaFiles);
    }

    static class Builder {

        @Nullable
        private List<MediaFile.Builder> mediaFiles;
        @Nullable
        private Duration duration;

        /**
         * Wraps already built media files in fresh builders so build() can stamp and validate them
         * again with the duration set here.
         */
        Builder(@NonNull List<MediaFile> mediaFiles) {
            this.mediaFiles = new ArrayList<>(mediaFiles.size());
            for (MediaFile mediaFile : mediaFiles) {
                this.mediaFiles.add(mediaFile.newBuilder());
            }
        }

        Builder(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
            parser.require(XmlPullParser.START_TAG, null, "MediaFiles");

            // Each <MediaFile> child is handed to MediaFile.Builder and any other child is
            // skipped, so the loop ends at the closing </MediaFiles> tag. The list stays null when
            // no MediaFile child appears.
            while (parser.next() != XmlPullParser.END_TAG) {

                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                final String tagName = parser.getName();
                // starts by looking for the MediaFile tag
                if ("MediaFile".equalsIgnoreCase(tagName)) {
                    if (mediaFiles == null) {
                        mediaFiles = new ArrayList<>();
                    }
                    mediaFiles.add(new MediaFile.Builder(parser));
                } else {
                    XmlParser.skip(parser);
                }
            }
        }

        @NonNull
        Builder setDuration(@Nullable Duration duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Returns null, never an empty list, in three cases: there are no media files, no duration
         * was set, or every file fails validation. For example, three parsed files of which one
         * fails yield a list of two.
         */
        @Nullable
        List<MediaFile> build() {
            if (mediaFiles == null || mediaFiles.isEmpty()) {
                return null;
            }
            if (duration == null) {
                return null;
            }

            List<MediaFile> buildList = new ArrayList<>(mediaFiles.size());
            MediaFileBuilderValidatorFactory factory = new MediaFileBuilderValidatorFactory();
            for (MediaFile.Builder mediaFile : mediaFiles) {
                MediaFile build = mediaFile
                        .setDuration(duration)
                        .build(factory);
                if (build != null) {
                    buildList.add(build);
                }
            }
            return buildList.isEmpty() ? null : buildList;
        }
    }
}
