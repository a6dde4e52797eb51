package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Tells whether a view is visible enough on screen
 */
public interface VisibilityChecker {

    boolean isVisible(@NonNull View view, @NonNull VisibilityOptions options);
}
