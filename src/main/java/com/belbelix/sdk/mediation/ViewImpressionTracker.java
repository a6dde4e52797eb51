/*
 * Turns the visibility changes of one ViewVisibilityTracker into a single impression. Each time
 * the view becomes visible, a delayed record runnable is posted on the main looper, and becoming
 * invisible cancels it. The view must therefore stay visible for the whole duration without a
 * break. When the runnable runs, it destroys the visibility tracker before telling the listener,
 * so no further changes arrive after the impression.
 */
package com.belbelix.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Records one impression of a view: once the view has stayed visible for the time the impression
 * options ask, its listener is told and the tracking ends.
 */
public class ViewImpressionTracker implements ViewVisibilityTracker.Listener {

    public interface Listener {

        void recordImpression(@NonNull View view);
    }

    @NonNull
    private final ViewVisibilityTracker visibilityTracker;
    @NonNull
    private final Listener listener;
    private final long durationMillis;
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private View visibleView;

    private ViewImpressionTracker(@NonNull ViewVisibilityTracker visibilityTracker,
                                  @NonNull Listener listener, long durationMillis) {
        this.visibilityTracker = visibilityTracker;
        this.listener = listener;
        this.durationMillis = durationMillis;
    }

    /**
     * Returns null when ViewVisibilityTracker.from refuses the view. The listener is attached
     * after polling has started, but the first check is posted rather than run inline, so on the
     * main thread it can't run before setListener.
     */
    @Nullable
    static ViewImpressionTracker from(@NonNull View view, @NonNull Listener listener,
                                      @NonNull ImpressionOptions options,
                                      @NonNull VisibilityChecker checker) {
        final ViewVisibilityTracker visibilityTracker = ViewVisibilityTracker.from(view, options, checker);
        if (visibilityTracker == null) {
            return null;
        }
        final ViewImpressionTracker tracker =
                new ViewImpressionTracker(visibilityTracker, listener, options.durationMillis);
        visibilityTracker.setListener(tracker);
        return tracker;
    }

    @Override
    public void onViewVisible(@NonNull View view) {
        visibleView = view;
        // Example: with durationMillis 1000, a view that turns visible at 0 ms and stays visible
        // is recorded at 1000 ms. If it turns invisible at 600 ms, the record is cancelled, and
        // its next visible period has to last a full second again.
        handler.postDelayed(record, durationMillis);
    }

    @Override
    public void onViewInvisible(@NonNull View view) {
        handler.removeCallbacks(record);
    }

    /**
     * Cancels a pending record as well as the polling, so a destroyed tracker reports nothing.
     */
    void destroy() {
        handler.removeCallbacks(record);
        visibilityTracker.destroy();
    }

    @NonNull
    private final Runnable record = new Runnable() {
        @Override
        public void run() {
            visibilityTracker.destroy();
            if (visibleView != null) {
                listener.recordImpression(visibleView);
            }
        }
    };
}
