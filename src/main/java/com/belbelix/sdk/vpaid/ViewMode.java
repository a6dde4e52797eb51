/*
 * Limits annotated String parameters to three view-mode values. It has source retention, so the
 * limit is checked only by build-time lint and does not exist at runtime.
 */
package com.belbelix.sdk.vpaid;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({
        ViewMode.NORMAL,
        ViewMode.THUMBNAIL,
        ViewMode.FULLSCREEN
})
@Retention(RetentionPolicy.SOURCE)
public @interface ViewMode {

    String NORMAL = "normal";
    String THUMBNAIL = "thumbnail";
    String FULLSCREEN = "fullscreen";

}
