/*
 * Receives the ExpectedVpaidResponse code of a response that did not arrive within its timeout.
 */
package com.belbelix.sdk.vpaid.player;

public interface TimeoutListener {
    void onTimeout(@ExpectedVpaidResponse int responseCode);
}
