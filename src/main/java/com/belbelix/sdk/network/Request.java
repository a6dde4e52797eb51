/*
 * Base of calls that are queued and sent on one shared background thread, where subclasses do
 * their network work in execute. post starts that thread the first time it runs and keeps one
 * RequestHandler tied to the application context. It then hands the request to that handler as a
 * message. The class lock guards the static thread, handler and context, and the message is sent
 * outside the lock.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A call that is sent in the background, one after another, and sent again later when the
 * network fails (see RequestHandler)
 */
public abstract class Request {

    /**
     * Gives each posted request a new message code.
     */
    @NonNull
    private static final AtomicInteger REQUEST_IDS = new AtomicInteger();

    private static HandlerThread thread;

    private static RequestHandler handler;

    /**
     * Held weakly so the shared handler doesn't keep the application context alive. A cleared
     * reference also forces a new handler.
     */
    @NonNull
    private static WeakReference<Context> handlerContext = new WeakReference<>(null);

    int numFailures;

    @WorkerThread
    public abstract void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException;

    /**
     * Queues the request for sending
     */
    public void post(@NonNull Context context) {
        // Only the application context is kept, so an activity passed in is not held by the shared
        // handler.
        final Context appContext = context.getApplicationContext();
        final RequestHandler requestHandler;
        synchronized (Request.class) {
            if (thread == null) {
                thread = new HandlerThread("Belbelix_Requests");
                thread.start();
            }
            // A new handler on the same thread is made when the application context differs from
            // the stored one. The old handler's queued messages stay in the looper and are still
            // handled.
            if (handler == null || handlerContext.get() != appContext) {
                handler = new RequestHandler(appContext, thread.getLooper(), new HttpClient());
                handlerContext = new WeakReference<>(appContext);
            }
            requestHandler = handler;
        }
        // Sent outside the lock, with the request object itself as the message payload.
        requestHandler.sendMessage(requestHandler.obtainMessage(REQUEST_IDS.incrementAndGet(), this));
    }
}
