/*
 * Callback that receives each new VpaidPlayerState value when VpaidPlayer's state actually
 * changes.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface PlayerStateListener {
    void onStateChange(int state);
}
