/*
 * Every lifecycle method except onActivityDestroyed is empty. An instance registered with an
 * Application therefore does nothing but forward each destroyed activity of the app to the
 * listener it holds, if any.
 */
package com.belbelix.sdk.nativeassets;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Tells its listener when an activity is destroyed
 */
class NativeAssetsLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Nullable
    private OnActivityDestroyListener onActivityDestroyListener;

    /**
     * Returns this so it can be made, set and registered in one expression; null stops forwarding
     * while the object stays registered.
     */
    @NonNull
    NativeAssetsLifecycleCallbacks setOnActivityDestroyListener(@Nullable OnActivityDestroyListener listener) {
        this.onActivityDestroyListener = listener;
        return this;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Every destroyed activity is forwarded; choosing the one that matters is up to the
        // listener.
        if (onActivityDestroyListener != null) {
            onActivityDestroyListener.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
