/*
 * One callback for the moment the host activity is paused.
 */
package com.belbelix.sdk.base;

public interface ActivityPausedCallback {

    void onActivityPaused();
}
