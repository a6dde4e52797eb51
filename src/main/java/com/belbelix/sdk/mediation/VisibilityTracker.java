/*
 * Tracks many views at once, each with its own checker and options, in a WeakHashMap so the map
 * does not keep views the app drops alive. addView schedules one check after
 * CHECK_INTERVAL_MILLIS. The check judges every view, keeps each view's state in its Entry, and
 * hands all changes to the listener in one call. Checks keep rescheduling while any view remains.
 * destroy empties the map, cancels the pending check and drops the listener.
 */
package com.belbelix.sdk.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Printer;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Follows many views (rows of a list) on the main looper and reports, in one call, which of them
 * became visible and which became invisible since the last check.
 */
public class VisibilityTracker implements Dumpable {

    public interface Listener {

        void onVisibilityChanged(@NonNull List<View> visibleViews, @NonNull List<View> invisibleViews);
    }

    /**
     * Per view: how to judge it, and its last reported state, which is null until its first check.
     */
    private static final class Entry {
        @NonNull
        final VisibilityChecker checker;
        @NonNull
        final VisibilityOptions options;
        @Nullable
        Boolean visible;

        Entry(@NonNull VisibilityChecker checker, @NonNull VisibilityOptions options) {
            this.checker = checker;
            this.options = options;
        }
    }

    @NonNull
    private final Map<View, Entry> views = new WeakHashMap<>();
    @NonNull
    private final Handler handler;
    @Nullable
    private Listener listener;
    /**
     * True while a check is posted, so several addView calls within one interval share a single
     * check.
     */
    private boolean scheduled;

    private VisibilityTracker(@NonNull Handler handler) {
        this.handler = handler;
    }

    @NonNull
    public static VisibilityTracker build(@NonNull Context context) {
        // The context is not used; the handler always posts to the main looper.
        return new VisibilityTracker(new Handler(Looper.getMainLooper()));
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void addView(@NonNull View view, @NonNull VisibilityChecker checker,
                        @NonNull VisibilityOptions options) {
        final Entry old = views.get(view);
        // Checker and options are compared by reference. A new pair replaces the entry and resets
        // its state to null, so the next check reports the view again; the same pair keeps the
        // state.
        if (old == null || old.checker != checker || old.options != options) {
            views.put(view, new Entry(checker, options));
        }
        schedule();
    }

    public void destroy() {
        views.clear();
        handler.removeCallbacks(check);
        scheduled = false;
        listener = null;
    }

    private void schedule() {
        if (!scheduled) {
            scheduled = true;
            handler.postDelayed(check, ViewVisibilityTracker.CHECK_INTERVAL_MILLIS);
        }
    }

    @NonNull
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // Cleared first, so the schedule call at the end of this run posts the next check.
            scheduled = false;
            final List<View> visible = new ArrayList<>();
            final List<View> invisible = new ArrayList<>();
            // Because the map is weak, a view collected since the last check is simply absent and
            // is never reported as invisible.
            for (Map.Entry<View, Entry> item : views.entrySet()) {
                final Entry entry = item.getValue();
                final boolean isVisible = entry.checker.isVisible(item.getKey(), entry.options);
                if (entry.visible == null || entry.visible != isVisible) {
                    entry.visible = isVisible;
                    (isVisible ? visible : invisible).add(item.getKey());
                }
            }
            // The listener is called only when at least one view changed; a newly added view
            // counts as changed on its first check, even when it is invisible.
            if (listener != null && (!visible.isEmpty() || !invisible.isEmpty())) {
                listener.onVisibilityChanged(visible, invisible);
            }
            // Polling stops once the map is empty, and the next addView starts it again.
            if (!views.isEmpty()) {
                schedule();
            }
        }
    };

    @Override
    public void dump(@NonNull Printer printer, @NonNull String prefix) {
        printer.println(prefix + "VisibilityTracker {" + Integer.toHexString(System.identityHashCode(this))
                + "} views:" + views.size());
    }
}
