package com.belbelix.sdk.mediation;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Judges a view by itself: it must be attached, not hidden, and show enough of its area on
 * screen. Used for views that live in lists, whose parents are recycled around them.
 */
public class StandaloneVisibilityChecker implements VisibilityChecker {

    @Override
    public boolean isVisible(@NonNull View view, @NonNull VisibilityOptions options) {
        return view.getVisibility() == View.VISIBLE && hasVisibleArea(view, options.percent);
    }

    static boolean hasVisibleArea(@NonNull View view, int percent) {
        final long viewArea = (long) view.getWidth() * view.getHeight();
        final Rect rect = new Rect();
        if (!view.isAttachedToWindow() || viewArea <= 0 || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        return (long) rect.width() * rect.height() * 100 >= percent * viewArea;
    }
}
