/*
 * Keeps the login state in preferences through PrefUtils: email, password, device id and a
 * logged-in flag, each under a fixed key. createLoginSession writes all four at once, and the
 * setters update single values under the same keys. A key renamed in one place must therefore be
 * renamed everywhere it appears.
 */
package valtavex.android.communication;

import android.content.Context;

import valtavex.android.token.Token;
import valtavex.android.utils.PrefUtils;

public class Session {
    private Context _context;

    public Session(Context _context) {
        this._context = _context;
    }

    public void createLoginSession(String email, String password, String deviceId) {
        PrefUtils.setString(_context, "_key_cable_tuner_email_", email);
        PrefUtils.setString(_context, "_key_cable_tuner_password_", password);
        PrefUtils.setString(_context, "_key_cable_tuner_device_id_", deviceId);
        PrefUtils.setBoolean(_context, "_key_cable_tuner_is_logged_in_", true);
    }

    public void setDeviceID(String deviceId) {
        PrefUtils.setString(_context, "_key_cable_tuner_device_id_", deviceId);
    }

    public String getUserEmail() {
        return PrefUtils.getString(_context, "_key_cable_tuner_email_");
    }

    public String getDeviceId() {
        return PrefUtils.getString(_context, "_key_cable_tuner_device_id_");
    }

    public void setUserEmail(String email) {
        PrefUtils.setString(_context, "_key_cable_tuner_email_", email);
    }

    public void setPassword(String password) {
        PrefUtils.setString(_context, "_key_cable_tuner_password_", password);
    }

    public String getPassword() {
        return PrefUtils.getString(_context, "_key_cable_tuner_password_");
    }

    public void setLoggedIn(boolean isLoggedIn) {
        PrefUtils.setBoolean(_context, "_key_cable_tuner_is_logged_in_", isLoggedIn);
    }

    public boolean isLoggedIn() {
        return PrefUtils.getBoolean(_context, "_key_cable_tuner_is_logged_in_");
    }

    public void logUserOut() {
        // Clears preferences through PrefUtils, then drops the in-memory token with
        // Token.setToken(null), so both stored and cached login state are removed.
        PrefUtils.clear(_context);
        Token.setToken(null);
    }
}
