/*
 * Accepts a media file as VPAID only when its whole MIME type matches an application javascript
 * type, for example "application/x-javascript". The suffix matches without regard to case, but the
 * "application/" prefix must be lower case.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.text.TextUtils;

final class VpaidMediaMatcher {

    @NonNull
    private static final String SUPPORTED_VPAID_TYPE_REGEX = "application/.*(?i)(x-javascript|javascript)";

    static boolean isSupported(@NonNull MediaFile mediaFile) {
        return !TextUtils.isEmpty(mediaFile.mimeType)
                && mediaFile.mimeType.matches(SUPPORTED_VPAID_TYPE_REGEX);
    }

}
