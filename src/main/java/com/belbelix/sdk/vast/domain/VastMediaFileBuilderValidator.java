/*
 * Turns a MediaFile.Builder into a MediaFile only when its mandatory url, delivery and mime type
 * are present, and returns null otherwise so callers can drop the entry.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * Helps decide whether a {@link MediaFile} is valid or not.
 */
final class VastMediaFileBuilderValidator {

    private VastMediaFileBuilderValidator() {
    }

    @Nullable
    static MediaFile validate(@NonNull final MediaFile.Builder builder) {
        // TextUtils.isEmpty rejects both null and empty strings, so a blank url or mime type
        // counts as missing; the checks run in order and stop at the first failure.
        if (TextUtils.isEmpty(builder.url)) {
            // mandatory
            return null;
        }

        if (builder.delivery == null) {
            // mandatory
            return null;
        }

        if (TextUtils.isEmpty(builder.mimeType)) {
            // mandatory
            return null;
        }

        return new MediaFile(
                builder.id,
                builder.delivery,
                builder.mimeType,
                builder.bitrate,
                builder.width,
                builder.height,
                builder.scalable,
                builder.maintainAspectRatio,
                builder.apiFramework,
                builder.url,
                builder.parent,
                builder.duration
        );
    }

}
