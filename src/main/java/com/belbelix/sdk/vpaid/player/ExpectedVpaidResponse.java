/*
 * Int codes naming the responses a timeout can wait for. The codes double as Message.what values
 * posted by VpaidInterfaceTimeoutController, and TimeoutHandler uses Values to drop messages
 * carrying any other code.
 */
package com.belbelix.sdk.vpaid.player;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

@Retention(RetentionPolicy.SOURCE)
@IntDef(flag = false, value = {
        ExpectedVpaidResponse.HANDSHAKE,
        ExpectedVpaidResponse.READY,
        ExpectedVpaidResponse.LOADED,
        ExpectedVpaidResponse.STARTED,
        ExpectedVpaidResponse.STOPPED,
        ExpectedVpaidResponse.LINEAR_CHANGE,
})
public @interface ExpectedVpaidResponse {
    int HANDSHAKE = 0;
    int READY = 1;
    int LOADED = 2;
    int STARTED = 3;
    int STOPPED = 4;
    int LINEAR_CHANGE = 5;

    class Values {
        @NonNull
        private static final List<Integer> values = Arrays.asList(HANDSHAKE, READY, LOADED, STARTED, STOPPED, LINEAR_CHANGE);

        /**
         * Runtime membership test, needed because the source-retained IntDef gives no check at run
         * time; for example, 6 returns false and 5 returns true.
         */
        static boolean contains(int valueToCheck) {
            return values.contains(valueToCheck);
        }
    }
}
