/*
 * Receives the handshake version, possibly null; VpaidPlayer moves from PREPARING to READY on it.
 */
package com.belbelix.sdk.vpaid.listeners;

import android.support.annotation.Nullable;

public interface VpaidHandshakeResultListener {
    void onHandshakeVersionResult(@Nullable String version);
}
