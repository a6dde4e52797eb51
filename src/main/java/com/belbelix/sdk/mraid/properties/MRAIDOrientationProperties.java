/*
 * Immutable pair holding whether orientation may change and which MRAIDOrientation value to force,
 * with a translation of the forced value into Android's ActivityInfo constants.
 */
package com.belbelix.sdk.mraid.properties;

import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;

public final class MRAIDOrientationProperties {

    public final boolean allowOrientationChange;

    @NonNull
    @MRAIDOrientation
    public final String forceOrientation;

    public MRAIDOrientationProperties(final boolean allowOrientationChange,
                                      @NonNull @MRAIDOrientation final String forceOrientation) {
        this.allowOrientationChange = allowOrientationChange;
        this.forceOrientation = forceOrientation;
    }

    public int getActivityInfoOrientation() {
        // "portrait" and "landscape" map to the matching ActivityInfo constants. "none" and any
        // other string fall through to UNSPECIFIED, which AppOrientation.build treats as unlocked.
        switch (forceOrientation) {
            case MRAIDOrientation.PORTRAIT:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case MRAIDOrientation.LANDSCAPE:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case MRAIDOrientation.NONE:
            default:
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    /**
     * Allows orientation changes and forces nothing.
     */
    public static MRAIDOrientationProperties getDefault() {
        return new MRAIDOrientationProperties(true, MRAIDOrientation.NONE);
    }
}
