/*
 * Reads the activity's current screen orientation and whether a requested orientation pins it,
 * then renders both as a mraid.setCurrentAppOrientation script string. The private constructor
 * means build is the only way to create an instance.
 */
package com.belbelix.sdk.mraid.internal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.annotation.NonNull;

public class AppOrientation {

    @NonNull
    private final String orientation;
    private final boolean locked;

    private AppOrientation(@NonNull final String orientation, final boolean locked) {
        this.orientation = orientation;
        this.locked = locked;
    }

    @NonNull
    public String asJs() {
        // Example: portrait and locked gives mraid.setCurrentAppOrientation('portrait', true).
        return "mraid.setCurrentAppOrientation('" + orientation + "', " + locked + ")";
    }

    @NonNull
    public String getOrientation() {
        return orientation;
    }

    public boolean isLocked() {
        return locked;
    }

    @NonNull
    public static AppOrientation build(@NonNull final Activity activity) {
        // Locked means any requested orientation other than UNSPECIFIED, including sensor-based
        // ones.
        return new AppOrientation(getOrientation(activity), activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @NonNull
    public static String getOrientation(@NonNull final Context context) {
        final int orientation = context.getResources().getConfiguration().orientation;
        // Anything not portrait, including square or undefined configurations, is reported as
        // landscape.
        return orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
    }
}
