/*
 * Times a banner's refresh on a main-thread Handler. schedule posts the refresh Runnable at an
 * absolute uptime, and stop records what is left of the interval so resume can post for just that
 * remainder. The started/running pair tells a paused countdown (started, not running) from one
 * that fired or was cancelled (neither). The Runnable clears both flags before calling the
 * listener, so another refresh only comes after start is called again.
 */
package com.belbelix.sdk.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Counts down to a banner's next refresh. start() begins a full interval; stop() holds the
 * countdown and resume() goes on with what was left; updateRunning() begins a running countdown
 * again. An interval of 0, or a disabled controller, refreshes nothing.
 */
class RefreshController {

    interface Listener {

        void onRefresh();
    }

    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private Listener listener;
    private long intervalMillis;
    private boolean enabled = true;
    /**
     * A countdown was started and hasn't fired
     */
    private boolean started;
    private boolean running;
    private long remainingMillis;
    private long dueAtMillis;

    void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    void setRefreshIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        if (intervalMillis <= 0) {
            cancel();
        }
    }

    boolean isEnabled() {
        return enabled;
    }

    void enable(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            cancel();
        }
    }

    void start() {
        cancel();
        started = true;
        remainingMillis = intervalMillis;
        schedule();
    }

    void stop() {
        if (running) {
            // Example: with a 30000 ms interval, a stop 12000 ms after scheduling leaves 18000 ms;
            // max(0, …) keeps a late stop from giving a negative delay.
            remainingMillis = Math.max(0, dueAtMillis - SystemClock.uptimeMillis());
            handler.removeCallbacks(refresh);
            running = false;
        }
    }

    void resume() {
        if (started && !running) {
            schedule();
        }
    }

    void updateRunning() {
        // Only a countdown that is running begins again, with the full and possibly changed
        // interval; a paused one keeps its remainder.
        if (running) {
            start();
        }
    }

    private void schedule() {
        // When this returns early after start, started stays true and running false, so a later
        // resume tries again.
        if (!enabled || intervalMillis <= 0) {
            return;
        }
        running = true;
        dueAtMillis = SystemClock.uptimeMillis() + remainingMillis;
        handler.postAtTime(refresh, dueAtMillis);
    }

    private void cancel() {
        handler.removeCallbacks(refresh);
        started = false;
        running = false;
    }

    @NonNull
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            started = false;
            running = false;
            if (listener != null) {
                listener.onRefresh();
            }
        }
    };
}
