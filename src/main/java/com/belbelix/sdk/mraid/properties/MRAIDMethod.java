/*
 * Camel-case names of MRAID commands, checked by lint wherever a String is annotated @MRAIDMethod.
 * Source retention means the check exists only at build time. At runtime these are plain String
 * constants, so any equals or switch comparison against them is case-sensitive and must use these
 * exact spellings.
 */
package com.belbelix.sdk.mraid.properties;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({
        MRAIDMethod.ADD_EVENT_LISTENER, MRAIDMethod.REMOVE_EVENT_LISTENER,
        MRAIDMethod.CREATE_CALENDAR_EVENT, MRAIDMethod.PLAY_VIDEO, MRAIDMethod.STORE_PICTURE,
        MRAIDMethod.EXPAND, MRAIDMethod.CLOSE, MRAIDMethod.GET_VERSION, MRAIDMethod.IS_VIEWABLE,
        MRAIDMethod.OPEN, MRAIDMethod.RESIZE, MRAIDMethod.STORE_PICTURE, MRAIDMethod.UNLOAD,
        MRAIDMethod.SET_RESIZE_PROPERTIES, MRAIDMethod.SET_EXPAND_PROPERTIES,
        MRAIDMethod.SET_ORIENTATION_PROPERTIES
})
@Retention(RetentionPolicy.SOURCE)
public @interface MRAIDMethod {

    String ADD_EVENT_LISTENER = "addEventListener";
    String REMOVE_EVENT_LISTENER = "removeEventListener";
    String CREATE_CALENDAR_EVENT = "createCalendarEvent";
    String PLAY_VIDEO = "playVideo";
    String STORE_PICTURE = "storePicture";
    String EXPAND = "expand";
    String CLOSE = "close";
    String GET_VERSION = "getVersion";
    String IS_VIEWABLE = "isViewable";
    String OPEN = "open";
    String RESIZE = "resize";
    String UNLOAD = "unload";
    String SET_RESIZE_PROPERTIES = "setResizeProperties";
    String SET_EXPAND_PROPERTIES = "setExpandProperties";
    String SET_ORIENTATION_PROPERTIES = "setOrientationProperties";
}
