/*
 * Chooses, among the files the matcher factory supports, the media file whose pixel area is
 * closest to the area of the device screen.
 */
package com.belbelix.sdk.vast.domain;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Keep
public class MediaPicker implements MediaFiles.Picker {

    @NonNull
    private final MediaFileMatcherFactory matcherFactory;
    /**
     * Screen width times height in pixels, read once in the constructor; for example, a 1080 x
     * 1920 screen gives 2073600.
     */
    private final int deviceArea;

    public MediaPicker(@NonNull Context context, @NonNull MediaFileMatcherFactory matcherFactory) {
        this.matcherFactory = matcherFactory;
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.deviceArea = displayMetrics.widthPixels * displayMetrics.heightPixels;
    }

    @Nullable
    @Override
    public MediaFile pickMediaFile(@NonNull List<MediaFile> mediaFiles) {
        // Sorts the caller's list in place by distance from deviceArea, then returns the first
        // supported file, or null. With 2073600, a 1920x1080 file (distance 0) is tried before a
        // 1280x720 one (distance 1152000). Ties keep their input order because Collections.sort is
        // stable.
        Collections.sort(mediaFiles, new AreaComparator());
        for (MediaFile mediaFile : mediaFiles) {
            if (matcherFactory.isSupported(mediaFile)) {
                return mediaFile;
            }
        }
        return null;
    }

    private class AreaComparator implements Comparator<MediaFile> {

        @Override
        public int compare(@NonNull MediaFile lhs, @NonNull MediaFile rhs) {

            final int lhsArea = lhs.width * lhs.height;
            final int rhsArea = rhs.width * rhs.height;

            final int lhsDiff = Math.abs(lhsArea - deviceArea);
            final int rhsDiff = Math.abs(rhsArea - deviceArea);

            if (lhsDiff < rhsDiff) {
                return -1;
            } else if (lhsDiff > rhsDiff) {
                return 1;
            }
            return 0;
        }

    }

}
