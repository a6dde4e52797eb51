/*
 * The three orientation values; "none" forces nothing and is the default used by
 * MRAIDAppOrientation and MRAIDOrientationProperties.
 */
package com.belbelix.sdk.mraid.properties;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({MRAIDOrientation.NONE, MRAIDOrientation.PORTRAIT, MRAIDOrientation.LANDSCAPE})
@Retention(RetentionPolicy.SOURCE)
public @interface MRAIDOrientation {

    String NONE = "none";
    String PORTRAIT = "portrait";
    String LANDSCAPE = "landscape";
}
