/*
 * Turns a MediaFile.Builder into a VPAID MediaFile, returning null when its URL or API framework
 * is empty.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * Validation class for MediaFile's Builder.
 *
 */
public class VpaidMediaFileBuilderValidator {

    private VpaidMediaFileBuilderValidator() {

    }

    @Nullable
    static MediaFile validate(@NonNull MediaFile.Builder builderSetter) {
        if (TextUtils.isEmpty(builderSetter.url)) {
            return null;
        }
        if (TextUtils.isEmpty(builderSetter.apiFramework)) {
            return null;
        }

        // An empty MIME type becomes "application/javascript" and is written back into the
        // builder. VpaidMediaMatcher.isSupported accepts that value.
        if (TextUtils.isEmpty(builderSetter.mimeType)) {
            builderSetter.mimeType = "application/javascript";
        }

        return new MediaFile(builderSetter.id, builderSetter.delivery, builderSetter.mimeType, builderSetter.bitrate, builderSetter.width,
                builderSetter.height, builderSetter.scalable, builderSetter.maintainAspectRatio,
                builderSetter.apiFramework, builderSetter.url, builderSetter.parent, builderSetter.duration);
    }
}
