/*
 * Reads and writes typed values in one private SharedPreferences file; the getters return false,
 * null or 0 when a key is absent.
 */
package valtavex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefUtils {

    private PrefUtils() {
    }

    private static final String PREF_NAME = "jpr.valtavex.android_Pref_";

    private static SharedPreferences getPreferences(Context cnx) {
        return cnx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean setBoolean(Context cnx, String prefKey, boolean prefValue) {
        // commit writes synchronously and reports whether the value was stored, while the other
        // setters use apply and return before the write reaches disk.
        return getPreferences(cnx).edit().putBoolean(prefKey, prefValue).commit();
    }

    public static boolean getBoolean(Context cnx, String prefKey) {
        return getPreferences(cnx).getBoolean(prefKey, false);
    }

    public static void setString(Context cnx, String prefKey, String prefValue) {
        getPreferences(cnx).edit().putString(prefKey, prefValue).apply();
    }
    public static void clearStringData(Context cnx, String prefKey) {
        // Putting null for a key removes it, so getString then returns null.
        getPreferences(cnx).edit().putString(prefKey, null).apply();
    }

    public static String getString(Context cnx, String prefKey) {
        return getPreferences(cnx).getString(prefKey, null);
    }

    public static void setLong(Context cnx, String prefKey, long prefValue) {
        getPreferences(cnx).edit().putLong(prefKey, prefValue).apply();
    }

    public static long getLong(Context cnx, String prefKey) {
        return getPreferences(cnx).getLong(prefKey, 0);
    }

    public static void setInt(Context cnx, String prefKey, int prefValue) {
        getPreferences(cnx).edit().putInt(prefKey, prefValue).apply();
    }

    /**
     * The stored int is widened to long on return.
     */
    public static long getInt(Context cnx, String prefKey) {
        return getPreferences(cnx).getInt(prefKey, 0);
    }

    /**
     * Removes every key in this preferences file, not only those set through one setter.
     */
    public static void clear(Context cnx) {
        getPreferences(cnx).edit().clear().apply();
    }
}
