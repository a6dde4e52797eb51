/*
 * Chooses a validator for a MediaFile builder. An apiFramework exactly equal to
 * VAST_VPAID_API_FRAMEWORK_VALUE (case-sensitive) goes to the VPAID validator; anything else, null
 * included, goes to the VAST validator.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;

class MediaFileBuilderValidatorFactory {

    private static boolean isVpaid(@NonNull MediaFile.Builder mediaFileBuilder) {
        return MediaFile.VAST_VPAID_API_FRAMEWORK_VALUE.equals(mediaFileBuilder.apiFramework);
    }

    MediaFile validate(@NonNull MediaFile.Builder mediaFileBuilder) {
        if (isVpaid(mediaFileBuilder)) {
            return VpaidMediaFileBuilderValidator.validate(mediaFileBuilder);
        } else {
            return VastMediaFileBuilderValidator.validate(mediaFileBuilder);
        }
    }
}
