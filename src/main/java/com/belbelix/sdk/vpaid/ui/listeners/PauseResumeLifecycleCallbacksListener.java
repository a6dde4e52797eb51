package com.belbelix.sdk.vpaid.ui.listeners;

/**
 * Told when the activity holding the player resumes or pauses.
 */
public interface PauseResumeLifecycleCallbacksListener {

    void onActivityResumed();

    void onActivityPaused();
}
