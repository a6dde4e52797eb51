/*
 * Callback reporting whether the ad is now expanded or collapsed.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidExpandChangeListener {
    void onAdExpandedChange(boolean isExpanded);
}
