/*
 * Click-through callback; when playerHandles is true, VpaidPlayer opens url, or falls back to its
 * configured click-through URL.
 */
package com.belbelix.sdk.vpaid.listeners;

import android.support.annotation.NonNull;

public interface VpaidClickListener {
    void onAdClickThrough(
            @NonNull String url,
            @NonNull String id,
            boolean playerHandles,
            long adPlayhead,
            long adDuration);
}
