/*
 * String constants for the six MRAID display states: loading, default, resized, expanded, hidden
 * and unknown. Lint checks Strings annotated @MRAIDState against them.
 */
package com.belbelix.sdk.mraid.properties;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({MRAIDState.DEFAULT, MRAIDState.RESIZED, MRAIDState.LOADING,
        MRAIDState.EXPANDED, MRAIDState.HIDDEN, MRAIDState.UNKNOWN})
@Retention(RetentionPolicy.SOURCE)
public @interface MRAIDState {
    String DEFAULT = "default";
    String RESIZED = "resized";
    String LOADING = "loading";
    String EXPANDED = "expanded";
    String HIDDEN = "hidden";
    String UNKNOWN = "unknown";
}
