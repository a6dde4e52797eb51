/*
 * Callback for a user interaction with the ad; the id may be null.
 */
package com.belbelix.sdk.vpaid.listeners;

import android.support.annotation.Nullable;

public interface VpaidInteractionListener {
    void onAdInteraction(@Nullable String id);
}
