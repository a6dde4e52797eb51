/*
 * Reports whether the ad can be skipped; VpaidPlayer forwards skipAd only while the last reported
 * value is true.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidSkippableStateChangeListener {
    void onAdSkippableStateChange(boolean skippable);
}
