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

    @NonNull
    private static final AtomicInteger REQUEST_IDS = new AtomicInteger();

    private static RequestHandler handler;

    @NonNull
    private static WeakReference<Context> handlerContext = new WeakReference<>(null);

    int numFailures;

    @WorkerThread
    public abstract void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException;

    /**
     * Queues the request for sending
     */
    public void post(@NonNull Context context) {
        final RequestHandler requestHandler;
        synchronized (Request.class) {
            // a handler whose application is gone sends nothing; only a test host, which starts an
            // application for each test, gets there
            if (handler == null || handlerContext.get() == null) {
                if (handler != null) {
                    handler.getLooper().quit();
                }
                final HandlerThread thread = new HandlerThread("Belbelix_Requests");
                thread.start();
                handlerContext = new WeakReference<>(context.getApplicationContext());
                handler = new RequestHandler(context.getApplicationContext(), thread.getLooper(), new HttpClient());
            }
            requestHandler = handler;
        }
        requestHandler.sendMessage(requestHandler.obtainMessage(REQUEST_IDS.incrementAndGet(), this));
    }
}
