package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Judges a view with its whole hierarchy: the view and every parent must be shown, and enough of
 * its area on screen.
 */
public class HierarchyVisibilityChecker implements VisibilityChecker {

    @Override
    public boolean isVisible(@NonNull View view, @NonNull VisibilityOptions options) {
        return view.isShown() && StandaloneVisibilityChecker.hasVisibleArea(view, options.percent);
    }
}
