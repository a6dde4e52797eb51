/*
 * Runs queued network requests on the looper's thread, with retries. Each Message carries a
 * request id in arg1 and a Request in obj, and handleMessage executes the request with the shared
 * HttpClient. An IOException reschedules the same request after the delay from RetryStrategy,
 * while a request that finishes without being rescheduled has its id passed to the listener.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;
import java.lang.ref.WeakReference;

public final class RequestHandler extends Handler {

    /**
     * Held weakly so pending messages do not keep the Context alive. Once the reference is
     * cleared, messages are dropped without notifying the listener.
     */
    @NonNull
    private final WeakReference<Context> contextRef;

    @NonNull
    private final HttpClient httpClient;

    public RequestHandler(@NonNull Context context,
                          @NonNull Looper looper,
                          @NonNull HttpClient httpClient) {
        super(looper);
        this.contextRef = new WeakReference<>(context);
        this.httpClient = httpClient;
    }

    @Nullable
    private OnCompleteListener listener;


    @Override
    public void handleMessage(@NonNull Message msg) {
        Context context = contextRef.get();
        if (context == null) {
            Logger.error("Failed to send network request. Context reference is cleared");
            return;
        }

        boolean rescheduled = false;
        Request request = null;

        try {
            request = (Request) msg.obj;
            // A message without a request still reaches the finally block, so the listener is told
            // that this id completed.
            if (request == null) {
                return;
            }

            if (request.numFailures > 0) {
                Logger.debug(request.numFailures + " attempt to resend request");
            }

            request.execute(context, httpClient);
        } catch (ServerException e) {
            Logger.error(e.getMessage());
        } catch (IOException e) {
            Logger.error("Failed to send network request", e);

            // A fresh message is obtained because the current one is recycled after handleMessage
            // returns. It keeps arg1, so the listener later receives the same id.
            long offsetMillis = RetryStrategy.getOffsetMillis(request.numFailures);
            Logger.debug("Next attempt will be in " + offsetMillis / 1000 + " seconds");

            if (RetryStrategy.isRecoverable(offsetMillis)) {
                request.numFailures++;
                rescheduled = true;
                sendMessageDelayed(obtainMessage(msg.arg1, request), offsetMillis);
            }
        } finally {
            // Skipped while a retry is pending, so each id is reported only once, after its last
            // attempt.
            if (!rescheduled && listener != null) {
                listener.onComplete(msg.arg1);
            }
        }
    }

    public void setOnCompleteListener(@Nullable OnCompleteListener listener) {
        this.listener = listener;
    }

    public Message obtainMessage(int requestId, @NonNull Request request) {
        final Message msg = obtainMessage();
        msg.arg1 = requestId;
        msg.obj = request;
        return msg;
    }

    public interface OnCompleteListener {

        void onComplete(int requestId);
    }
}
