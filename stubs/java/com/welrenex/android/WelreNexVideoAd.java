// Stand-in for the WelreNex video ad: fetches and plays nothing; it reports load and a shown ad's
// events to its listener on the main looper, the ad "playing" for AD_DURATION_MS.
package com.welrenex.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class WelreNexVideoAd {
    public static final long AD_DURATION_MS = 15000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdEventsListener listener;
    private boolean loaded;
    private boolean destroyed;

    public WelreNexVideoAd(Activity activity, AdEventsListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (destroyed) {
            return;
        }
        handler.post(() -> {
            loaded = true;
            listener.adLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || destroyed) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            listener.videoStarted();
            listener.adImpression();
        });
        handler.postDelayed(() -> {
            listener.videoCompleted(true);
            if (!destroyed) {
                listener.adDismissed();
            }
        }, AD_DURATION_MS);
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }
}
