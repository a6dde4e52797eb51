/*
 * Callbacks through which MRAIDJsDriver.parseCommandUrl hands each recognized command from the ad
 * page to native code. That driver never calls isViewable or mraidScriptLoaded.
 */
package com.belbelix.sdk.mraid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.mraid.properties.MRAIDResizeProperties;

import java.util.Map;

/**
 * Any subscriber to {@link MRAIDJsDriver} being notified about javascript standard
 * commands should implements this interface
 */
public interface MRAIDJsDriverListener {

    boolean isViewable();

    void createCalendarEvent(String eventJSON);

    void playVideo(String url);

    void storePicture(String url);

    void mraidScriptLoaded();

    void unload();

    void close();

    void open(String url);

    void expand(@Nullable String url);

    void resize();

    /**
     * Receives the whole parsed command map, "command" entry included.
     */
    void onSetOrientationProperties(Map<String, String> properties);

    void onSetResizeProperties(@NonNull MRAIDResizeProperties resizeProperties);

    void onSetExpandProperties(Map<String, String> properties);

    void onAddEventListener(String event);

    /**
     * Called for the removeEventListener command with its event value.
     */
    void onRemoveAllEventListeners(String event);
}
