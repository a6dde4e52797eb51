/*
 * Filters application-wide activity lifecycle events down to the one activity given at
 * construction, and forwards only its pause and resume to an optional listener. Events from any
 * other activity, or events that arrive while no listener is set, are dropped.
 */
package com.belbelix.sdk.vpaid.ui;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.player.ui.ActivityLifecycleCallbacksAdapter;
import com.belbelix.sdk.vpaid.ui.listeners.PauseResumeLifecycleCallbacksListener;

/**
 * Implementation of {@link android.app.Application.ActivityLifecycleCallbacks}
 * that notifies listener about onPause and onResume actions of the bound activity
 */
public class SimpleActivityCallbacks extends ActivityLifecycleCallbacksAdapter {

    /**
     * The activity whose events are forwarded. It is held for as long as this callbacks object
     * stays registered.
     */
    @NonNull
    private Activity activity;

    @Nullable
    private PauseResumeLifecycleCallbacksListener listener;

    public SimpleActivityCallbacks(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets the listener
     *
     * @param listener pause resume callbacks listener
     */
    public void setPauseResumeLifecycleCallbacksListener(@Nullable PauseResumeLifecycleCallbacksListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // The comparison is by reference, so only the exact bound instance passes. Setting the
        // listener to null silences forwarding without unregistering from the application.
        if (this.activity == activity && listener != null) {
            listener.onActivityResumed();
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (this.activity == activity && listener != null) {
            listener.onActivityPaused();
        }

    }
}
