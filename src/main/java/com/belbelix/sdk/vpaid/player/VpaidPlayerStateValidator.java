/*
 * Gatekeeper for VpaidPlayer commands: prepare is allowed only from INIT, READY only from
 * PREPARING, initAd only from READY and startAd only from LOADED.
 */
package com.belbelix.sdk.vpaid.player;

public class VpaidPlayerStateValidator {
    boolean isValidToSetReady(@VpaidPlayerState int state) {
        return state == VpaidPlayerState.PREPARING;
    }

    boolean isValidToCallPrepare(@VpaidPlayerState int state) {
        return state == VpaidPlayerState.INIT;
    }

    boolean isValidToCallInitAd(@VpaidPlayerState int state) {
        return state == VpaidPlayerState.READY;
    }

    boolean isValidToCallStartAd(@VpaidPlayerState int state) {
        return state == VpaidPlayerState.LOADED;
    }

    /**
     * A block-list rather than an allow-list, so any state not named here, including one added
     * later, permits creative methods.
     */
    boolean isValidToCallCreativeMethods(@VpaidPlayerState int state) {
        return state != VpaidPlayerState.ERROR &&
                state != VpaidPlayerState.INIT &&
                state != VpaidPlayerState.PREPARING &&
                state != VpaidPlayerState.READY &&
                state != VpaidPlayerState.LOADING &&
                state != VpaidPlayerState.LINEAR_CHANGE;
    }
}
