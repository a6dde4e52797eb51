package com.belbelix.sdk.base;

/**
 * Follows the lifecycle of the activity an ad is shown in
 */
public interface LifecycleCallback extends ActivityResumedCallback, ActivityPausedCallback {

    void onActivityDestroyed();
}
