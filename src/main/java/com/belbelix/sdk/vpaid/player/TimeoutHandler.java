/*
 * Handler that turns expired delayed messages into timeout reports. When a message whose what is
 * an ExpectedVpaidResponse code is handled on the looper, the listener receives that code; other
 * codes, or a null listener, are ignored.
 */
package com.belbelix.sdk.vpaid.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Reports expired delayed {@link android.os.Message}s of expected VPAID responses to the listener.
 */
public class TimeoutHandler extends Handler {

    @Nullable
    private TimeoutListener listener;

    public TimeoutHandler(@NonNull Looper looper) {
        super(looper);
    }

    public void setListener(@Nullable TimeoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The listener is read when the message is handled, so clearing it afterwards also
        // silences timers that are already pending.
        if (listener != null && ExpectedVpaidResponse.Values.contains(msg.what)) {
            listener.onTimeout(msg.what);
        }
    }
}
