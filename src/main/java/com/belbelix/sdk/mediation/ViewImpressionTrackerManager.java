/*
 * Holds at most one ViewImpressionTracker per view in a map. Adding a view again destroys its old
 * tracker, and clear destroys every tracker, so trackers that are replaced or dropped stop posting
 * to the main looper.
 */
package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.util.Printer;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one impression tracker per view
 */
public class ViewImpressionTrackerManager implements Dumpable {

    @NonNull
    private final Map<View, ViewImpressionTracker> trackers = new HashMap<>();

    /**
     * Tracks the view's impression, replacing an earlier tracker of the same view
     *
     * @return false when the view can't be tracked
     */
    public boolean add(@NonNull View view, @NonNull ViewImpressionTracker.Listener listener,
                       @NonNull ImpressionOptions options, @NonNull VisibilityChecker checker) {
        // The old tracker is destroyed even when the new one can't be built, so a failed add
        // leaves the view untracked.
        final ViewImpressionTracker old = trackers.remove(view);
        if (old != null) {
            old.destroy();
        }
        final ViewImpressionTracker tracker = ViewImpressionTracker.from(view, listener, options, checker);
        if (tracker == null) {
            return false;
        }
        // Trackers stay in the map after they record, because only add and clear remove entries;
        // the dumped count therefore includes views that are already finished.
        trackers.put(view, tracker);
        return true;
    }

    public void clear() {
        for (ViewImpressionTracker tracker : trackers.values()) {
            tracker.destroy();
        }
        trackers.clear();
    }

    @Override
    public void dump(@NonNull Printer printer, @NonNull String prefix) {
        printer.println(prefix + "ViewImpressionTrackerManager tracked views:" + trackers.size());
    }
}
