/*
 * Int codes for VpaidPlayer's state machine, checked only at compile time through IntDef. Codes 0
 * to 11 name the lifecycle states and ERROR is -1; VpaidPlayerStateValidator compares them only
 * for equality, so each code just has to be distinct.
 */
package com.belbelix.sdk.vpaid.player;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef(flag = false, value = {
        VpaidPlayerState.INIT,
        VpaidPlayerState.PREPARING,
        VpaidPlayerState.READY,
        VpaidPlayerState.LOADING,
        VpaidPlayerState.LOADED,
        VpaidPlayerState.PLAYING,
        VpaidPlayerState.PAUSED,
        VpaidPlayerState.STOPPED,
        VpaidPlayerState.SKIPPED,
        VpaidPlayerState.COMPLETED,
        VpaidPlayerState.LINEAR_CHANGE,
        VpaidPlayerState.DESTROYED,
        VpaidPlayerState.ERROR
})
public @interface VpaidPlayerState {
    int INIT = 0;
    int PREPARING = 1;
    int READY = 2;
    int LOADING = 3;
    int LOADED = 4;
    int PLAYING = 5;
    int PAUSED = 6;
    int STOPPED = 7;
    int SKIPPED = 8;
    int COMPLETED = 9;
    int LINEAR_CHANGE = 10;
    int DESTROYED = 11;
    int ERROR = -1;
}
