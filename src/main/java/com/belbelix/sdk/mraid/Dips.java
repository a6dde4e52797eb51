package com.belbelix.sdk.mraid;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Utility class for detecting density-independent pixel values for given context.
 */
public final class Dips {

    private Dips() {
        // No instances.
    }

    /**
     * Converts px (device-specific) to dip (density-independent)
     *
     * @param context current context
     * @param px      value in px
     * @return value in dip
     */
    public static int pxToDip(@NonNull Context context, @Px int px) {
        return (int) (px / getDisplayMetrics(context).density);
    }

    /**
     * Converts dip to px
     *
     * @param context current context
     * @param dip     value in dip
     * @return value in px
     */
    @Px
    public static int dipToPx(@NonNull Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getDisplayMetrics(context));
    }

    @NonNull
    private static DisplayMetrics getDisplayMetrics(@NonNull Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
