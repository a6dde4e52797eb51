/*
 * Callback for an accepted invitation, carrying the ad's playhead and duration.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidAcceptInvitationListener {
    void onAdUserAcceptInvitation(long adPlayhead, long adDuration);
}
