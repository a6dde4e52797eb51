/*
 * Callback that receives a non-null view mode string when the view mode changes.
 */
package com.belbelix.sdk.vpaid.listeners;

import android.support.annotation.NonNull;

public interface ViewModeChangeListener {
    void onViewModeChange(@NonNull String viewMode);
}
