/*
 * Calls ExoPlayer's static Util.getUserAgent by reflection and returns null when the library class
 * is absent or the call fails.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.Reflection;

@SuppressWarnings("WeakerAccess")
final class Util {

    @NonNull
    private static final String REFERENCE = "com.google.android.exoplayer2.util.Util";

    private Util() {
    }

    private static boolean isAvailable() {
        return Reflection.classFound(REFERENCE);
    }

    @Nullable
    static String getUserAgent(@NonNull Context context, @NonNull String applicationName) {
        if (isAvailable()) {
            try {
                // A null target combined with setStatic selects the static method on the resolved
                // class. The parameter types Context and String must follow the library signature
                // in order.
                return (String) new Reflection.MethodBuilder(null, "getUserAgent")
                        .setStatic(Class.forName(REFERENCE))
                        .addParam(Context.class, context)
                        .addParam(String.class, applicationName)
                        .execute();
            } catch (Exception e) {
                // falls through to null
            }
        }
        // Every exception in the lookup or call is swallowed, so callers get null both when the
        // library is missing and when the call fails, and cannot tell the two apart.
        return null;
    }
}
