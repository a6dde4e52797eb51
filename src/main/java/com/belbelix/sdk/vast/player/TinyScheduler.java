/*
 * Keeps one reusable Runnable on a given Handler, so start, stop and destroy all act on the same
 * posted task. A repeating tick comes from the listener calling start again, as VastPlayer does.
 */
package com.belbelix.sdk.vast.player;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Runs its listener once, a fixed delay after {@link #start()}, on the handler's thread. Starting
 * again restarts the delay; {@link #stop()} cancels it.
 */
public class TinyScheduler {

    @NonNull
    private final Handler handler;
    private final long delayMillis;
    @Nullable
    private Listener listener;

    @NonNull
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onDelayElapsed();
            }
        }
    };

    public TinyScheduler(@NonNull Handler handler, long delayMillis) {
        this.handler = handler;
        this.delayMillis = delayMillis;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing first keeps at most one run pending: with a 200 ms delay, two starts 100 ms
        // apart fire once, 200 ms after the second call.
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMillis);
    }

    public void stop() {
        handler.removeCallbacks(task);
    }

    public void destroy() {
        stop();
        // Dropping the listener releases what it references, and any later run finds null and does
        // nothing.
        listener = null;
    }

    public interface Listener {

        void onDelayElapsed();
    }
}
