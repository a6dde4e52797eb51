/*
 * Source-retained string constants naming device features; lint checks Strings annotated
 * @MRAIDFeature against the five constants listed in the @StringDef.
 */
package com.belbelix.sdk.mraid.properties;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({MRAIDFeature.SMS, MRAIDFeature.TEL, MRAIDFeature.CALENDAR, MRAIDFeature.STORE_PICTURE, MRAIDFeature.INLINE_VIDEO})
@Retention(RetentionPolicy.SOURCE)
public @interface MRAIDFeature {
    String SMS = "sms";
    String TEL = "tel";
    String CALENDAR = "calendar";
    String LOCATION = "location";
    String STORE_PICTURE = "storePicture";
    String INLINE_VIDEO = "inlineVideo";
    String VPAID = "vpaid";
}
