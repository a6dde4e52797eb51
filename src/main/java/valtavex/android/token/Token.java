/*
 * Holds the subscriber's access token for the server calls, loaded from the preferences at start
 * and replaced when a new token is acquired (null once the user logs out).
 */
package valtavex.android.token;

import android.content.Context;

import valtavex.android.utils.PrefUtils;

public final class Token {

    private static String sToken;

    private Token() {
    }

    public static void init(Context context) {
        sToken = PrefUtils.getString(context, "_key_cable_tuner_token_");
    }

    public static void setToken(String token) {
        sToken = token;
    }

    public static String getToken() {
        return sToken;
    }
}
