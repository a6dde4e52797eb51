/*
 * Decides whether a built MediaFile is supported. Files whose apiFramework equals
 * VAST_VPAID_API_FRAMEWORK_VALUE, case-sensitively, go to VpaidMediaMatcher; all others, null
 * included, go to VastMediaMatcher.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

@SuppressWarnings("WeakerAccess")
@Keep
public class MediaFileMatcherFactory {

    boolean isSupported(@NonNull MediaFile mediaFile) {
        if (isVpaid(mediaFile)) {
            return VpaidMediaMatcher.isSupported(mediaFile);
        }
        return VastMediaMatcher.isSupported(mediaFile);
    }

    private boolean isVpaid(@NonNull MediaFile mediaFile) {
        return MediaFile.VAST_VPAID_API_FRAMEWORK_VALUE.equals(mediaFile.apiFramework);
    }
}
