/*
 * Registers the device through a native call, reached through a process-wide singleton that
 * initialize must create before getInstance, which otherwise throws. startRegistration skips the
 * native call when a registration is already recorded on disk. Otherwise it passes the connection
 * values and a storage directory to native code and maps negative status codes to short messages,
 * with null meaning success or already registered.
 */
package valtavex.android.handlers;

import android.content.Context;
import android.util.Log;

import valtavex.android.utils.FileUtils;

import java.lang.ref.WeakReference;

public class RegistrationHandler {
    private static final String TAG="Registration";
    /**
     * Held weakly, so mContext.get() may return null once the context is collected, and FileUtils
     * then receives null.
     */
    private WeakReference<Context> mContext;
    private static RegistrationHandler handler;

    static {
        System.loadLibrary("relay");
    }

    private RegistrationHandler(Context context) {
        mContext = new WeakReference<>(context);
    }

    public static void initialize(Context context) {
        Log.v(TAG, "initialize");
        // Each call replaces the singleton, so the latest context wins.
        handler = new RegistrationHandler(context);
    }

    public static RegistrationHandler getInstance() {
        if (handler == null) {
            throw new IllegalStateException("Call RegistrationHandler.initialize(context) before calling this");
        }
        return handler;
    }

    public String startRegistration(String ip, String port, String domain, String deviceId) {
        if (FileUtils.isAlreadyRegistered(mContext.get())) {
            return null;
        }

        Log.v(TAG, "start");
        int nativeStatus = startRegistrationNative(ip, port, domain, deviceId, FileUtils.getRegistrationFileDirectory(mContext.get()));

        // Codes not listed, including zero and positive values, fall to default and return null
        // like success; -2, for example, gives the parameter error.
        switch (nativeStatus) {
            case -14:
            case -17:
                return "registration request error";
            case -2:
                return "registration parameter error";
            case -12:
                return "registration connect error";
            case -15:
                return "registration server error";
            default:
                return null;
        }
    }

    private native int startRegistrationNative(String ip, String port, String domain, String video, String directory);
}
