/*
 * Signals that the wrapper is ready; VpaidPlayer answers by requesting the handshake version.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidBridgeCallbackListener {
    void onWrapperReady();
}
