/*
 * Immutable set of values handed to a creative when it is initialized: width, height, view mode,
 * desired bitrate and two optional strings. The constructor stores each argument as given, with no
 * checks.
 */
package com.belbelix.sdk.vpaid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class CreativeParams {

    public final int width;
    public final int height;

    /**
     * Meant to be one of the ViewMode constants, but the annotation is only checked at build time,
     * so any string is accepted at runtime.
     */
    @ViewMode
    @NonNull
    public final String viewMode;

    /**
     * Desired bitrate.
     */
    public final int bitrate;

    /**
     * Optional data
     */
    @Nullable
    public final String creativeData;

    /**
     * Optional data
     */
    @Nullable
    public final String environmentVars;

    public CreativeParams(final int width, final int height, @ViewMode @NonNull final String viewMode,
                          final int bitrate, @Nullable final String creativeData, @Nullable final String environmentVars) {
        this.width = width;
        this.height = height;
        this.viewMode = viewMode;
        this.bitrate = bitrate;
        this.creativeData = creativeData;
        this.environmentVars = environmentVars;
    }

}
