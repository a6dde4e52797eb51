/*
 * Source-retained string constants naming the seven events listed here. The @StringDef lets lint
 * flag any String annotated @MRAIDEvent that receives a value other than these constants.
 */
package com.belbelix.sdk.mraid.properties;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({MRAIDEvent.ERROR, MRAIDEvent.READY, MRAIDEvent.SIZE_CHANGE, MRAIDEvent.STATE_CHANGE,
        MRAIDEvent.VIEWABLE_CHANGE, MRAIDEvent.EXPOSURE_CHANGE, MRAIDEvent.AUDIO_VOLUME_CHANGE})
@Retention(RetentionPolicy.SOURCE)
public @interface MRAIDEvent {

    String ERROR = "error";
    String READY = "ready";
    String SIZE_CHANGE = "sizeChange";
    String STATE_CHANGE = "stateChange";
    String VIEWABLE_CHANGE = "viewableChange";
    String EXPOSURE_CHANGE = "exposureChange";
    String AUDIO_VOLUME_CHANGE = "audioVolumeChange";
}
