/*
 * Passes clicked, error, completed and started events from a player in any context to a single
 * static callback. Each event is posted to the main looper of the given context, so the callback
 * runs there. Only one callback is held: subscribing replaces the previous one, and events that
 * arrive while none is set are dropped. The callback is read when the posted runnable runs, not
 * when the event is sent.
 */
package com.belbelix.sdk.vast.player;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Carries the events of a player shown in another activity back to the one subscribed callback,
 * on the main looper.
 */
public final class VastEventReceiver {

    /**
     * These event codes travel only inside this class, from send to the switch in the posted
     * runnable.
     */
    private static final int CLICKED = 0;
    private static final int ERROR = 1;
    private static final int COMPLETED = 2;
    private static final int STARTED = 3;

    @Nullable
    private static Callback callback;

    private VastEventReceiver() {
    }

    public static void subscribe(@Nullable Callback callback) {
        VastEventReceiver.callback = callback;
    }

    public static void unsubscribe() {
        callback = null;
    }

    public static void sendClicked(@NonNull Context context) {
        send(context, CLICKED);
    }

    public static void sendError(@NonNull Context context) {
        send(context, ERROR);
    }

    public static void sendCompleted(@NonNull Context context) {
        send(context, COMPLETED);
    }

    public static void sendStarted(@NonNull Context context) {
        send(context, STARTED);
    }

    private static void send(@NonNull Context context, final int event) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The field is read once into a local, so an unsubscribe between the null check
                // and the call can't leave a null receiver.
                final Callback receiver = callback;
                if (receiver == null) {
                    return;
                }
                switch (event) {
                    case CLICKED:
                        receiver.clicked();
                        break;
                    case ERROR:
                        receiver.error();
                        break;
                    case COMPLETED:
                        receiver.completed();
                        break;
                    // STARTED falls to the default branch, so any code other than the first three
                    // reports started.
                    default:
                        receiver.started();
                        break;
                }
            }
        });
    }

    public interface Callback {

        void clicked();

        void completed();

        void started();

        void closed();

        void error();
    }
}
