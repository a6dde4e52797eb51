/*
 * Polls one view's visibility every CHECK_INTERVAL_MILLIS on the main looper and reports only
 * changes. The first check always reports, visible or not, because the last known state starts as
 * null. resume and stop gate the polling through the running flag, and destroy also drops the
 * listener so that no callback follows it.
 */
package com.belbelix.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.utils.ContextUtils;

/**
 * Follows one view on the main looper and tells its listener each time the view becomes
 * visible or invisible by the given checker and options.
 */
public class ViewVisibilityTracker {

    public interface Listener {

        void onViewVisible(@NonNull View view);

        void onViewInvisible(@NonNull View view);
    }

    /**
     * VisibilityTracker also uses this as the delay between its checks.
     */
    static final long CHECK_INTERVAL_MILLIS = 100;

    @NonNull
    private final View view;
    @NonNull
    private final VisibilityOptions options;
    @NonNull
    private final VisibilityChecker checker;
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private Listener listener;
    @Nullable
    private Boolean visible;
    private boolean running;

    private ViewVisibilityTracker(@NonNull View view, @NonNull VisibilityOptions options,
                                  @NonNull VisibilityChecker checker) {
        this.view = view;
        this.options = options;
        this.checker = checker;
    }

    /**
     * Starts following the view, or returns null when the view does not belong to an activity
     */
    @Nullable
    public static ViewVisibilityTracker from(@NonNull View view, @NonNull VisibilityOptions options,
                                             @NonNull VisibilityChecker checker) {
        // Returns null when the view's context does not resolve to an activity. Otherwise polling
        // starts at once, with the first check posted rather than run inline.
        if (ContextUtils.getActivity(view.getContext()) == null) {
            Logger.warn("Can't track visibility of a view outside an activity");
            return null;
        }
        final ViewVisibilityTracker tracker = new ViewVisibilityTracker(view, options, checker);
        tracker.resume();
        return tracker;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void resume() {
        // The flag keeps a second resume from starting a second polling chain.
        if (!running) {
            running = true;
            handler.post(check);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(check);
    }

    public void destroy() {
        stop();
        listener = null;
    }

    @NonNull
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // Skips a check that runs while the tracker is stopped, so it neither reports nor
            // reschedules.
            if (!running) {
                return;
            }
            final boolean isVisible = checker.isVisible(view, options);
            // Example: null then false reports invisible, false then false reports nothing, and
            // false then true reports visible.
            if (visible == null || visible != isVisible) {
                visible = isVisible;
                if (listener != null) {
                    if (isVisible) {
                        listener.onViewVisible(view);
                    } else {
                        listener.onViewInvisible(view);
                    }
                }
            }
            // The flag is read again after the listener call, because the listener may stop or
            // destroy this tracker during its callback.
            if (running) {
                handler.postDelayed(this, CHECK_INTERVAL_MILLIS);
            }
        }
    };
}
