/*
 * Checks a media file's mime type against one video regex.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * Helps check whether a {@link MediaFile} is supported or not.
 */
final class VastMediaMatcher {

    /**
     * The (?i) flag only covers the format list, so "video/" must be lowercase, and matches()
     * needs the whole string: "video/MP4" passes, but "Video/mp4" does not.
     */
    @NonNull
    private static final String SUPPORTED_VIDEO_TYPE_REGEX = "video/.*(?i)(mp4|3gpp|mp2t|webm|matroska)";

    private VastMediaMatcher() {
    }

    static boolean isSupported(@NonNull final MediaFile mediaFile) {
        return !TextUtils.isEmpty(mediaFile.mimeType) && mediaFile.mimeType.matches(SUPPORTED_VIDEO_TYPE_REGEX);
    }

}
