/*
 * String constants for the two placement kinds, with a source-only @StringDef so lint checks
 * annotated Strings against them.
 */
package com.belbelix.sdk.mraid.properties;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({MRAIDPlacementType.INLINE, MRAIDPlacementType.INTERSTITIAL})
@Retention(RetentionPolicy.SOURCE)
public @interface MRAIDPlacementType {

    String INLINE = "inline";
    String INTERSTITIAL = "interstitial";
}
