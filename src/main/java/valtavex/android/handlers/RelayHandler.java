/*
 * Singleton controller for a native relay that forwards an input stream to an output address and
 * exposes the result as a local UDP URL. startRelay chooses the output, and a non-negative native
 * result marks the handler as relaying. Native status codes then arrive through reportStatus,
 * which updates status and notifies the optional listener. isRelaying blocks a second start and is
 * cleared by stopRelay or by an error report.
 */
package valtavex.android.handlers;

import android.content.Context;
import android.util.Log;

import valtavex.android.utils.FileUtils;

import java.lang.ref.WeakReference;

public class RelayHandler {
    private final static int DEFAULT_OUTPUT_PORT = 2001;
    private WeakReference<Context> mContext;
    private static RelayHandler handler;

    static {
        System.loadLibrary("relay");
    }

    private String outputUrl = "";
    private boolean isRelaying = false;
    private RelayStatusChangeListener listener = null;
    private RelayStatus status = RelayStatus.Ready;

    public enum RelayStatus {
        Ready,
        Starting,
        Relaying,
        ErrorStopped
    }

    public interface RelayStatusChangeListener {
        void onRelayStarted(String url);
        void onRelayStopped(boolean isError);
    }

    private RelayHandler(Context context) {
        mContext = new WeakReference<>(context);
    }

    public static void initialize(Context context) {
        Log.d(">>CopyFile", "initialize");
        // Stores the application context, so the weak reference never points at the caller's own
        // context; unlike RegistrationHandler, getInstance simply returns null before initialize.
        handler = new RelayHandler(context.getApplicationContext());
    }

    public static RelayHandler getInstance() {
        return handler;
    }

    public boolean isRelaying() {
        return isRelaying;
    }

    public String startRelay(String name, String url, boolean serverConnectionSuccess) {
        if (serverConnectionSuccess) {
            return startRelay(url, name);
        } else {
            return startRelay(url, "127.0.0.1:" + DEFAULT_OUTPUT_PORT);
        }
    }

    private String startRelay(String input, String output) {
        if (isRelaying) {
            return null;
        }

        if (startRelayNative(input, output, FileUtils.getRegistrationFileDirectory(mContext.get())) >= 0) {
            isRelaying = true;
            outputUrl = "udp://@:" + DEFAULT_OUTPUT_PORT + "?reuse=1";
            return outputUrl;
        }

        return null;
    }

    public void stopRelay() {
        stopRelayNative();
        isRelaying = false;
    }

    public void setListener(RelayStatusChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Codes handled: 2 relaying, 1 starting, 0 stopped normally, -1 stopped with error; anything
     * else is only logged.
     */
    public void reportStatus(int status) {
        Log.v("RelayHandler", "reportStatus " + status);

        switch (status) {
            case 2:
                RelayStatus oldStatus = this.status;
                this.status = RelayStatus.Relaying;
                // Fires only on the transition into Relaying, so repeated reports of 2 notify the
                // listener once.
                if (oldStatus != RelayStatus.Relaying && listener != null) {
                    listener.onRelayStarted(outputUrl);
                }
                break;
            // A normal stop changes status but leaves isRelaying as it was; only -1 and stopRelay
            // clear it.
            case 0:
                this.status = RelayStatus.Ready;
                if (listener != null) {
                    listener.onRelayStopped(false);
                }
                break;
            case -1:
                this.status = RelayStatus.ErrorStopped;
                if (listener != null) {
                    listener.onRelayStopped(true);
                }
                isRelaying = false;
                break;
            case 1:
                this.status = RelayStatus.Starting;
                break;
            default: Log.v("RelayHandler", "unhandled status " + status);
        }
    }

    private native int startRelayNative(String input, String output, String directory);

    private native int stopRelayNative();
}
