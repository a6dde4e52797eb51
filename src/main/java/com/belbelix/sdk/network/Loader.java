/*
 * Runs each loadable on one named background thread, in the order startLoading is called, and
 * posts the outcome to the main thread. The worker catches the loadable's exceptions and turns the
 * outcome into one of three callbacks, checked in order: canceled, error, completed. Cancellation
 * is a flag kept by the loadable. The loader checks it before load and again when reporting, so a
 * loadable canceled during load reports onLoadCanceled even if load finished or failed.
 */
package com.belbelix.sdk.network;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs loadables one after another on a background thread of its own and reports each outcome
 * on the main thread.
 */
public final class Loader {

    /**
     * Work that runs on the loader's thread
     */
    public interface Loadable {

        void cancelLoad();

        boolean isLoadCanceled();

        @WorkerThread
        void load() throws IOException, InterruptedException;
    }

    /**
     * Told on the main thread how a loadable ended
     */
    public interface Callback {

        @UiThread
        void onLoadCanceled(@NonNull Loadable loadable);

        @UiThread
        void onLoadCompleted(@NonNull Loadable loadable);

        @UiThread
        void onLoadError(@NonNull Loadable loadable, @NonNull IOException e);
    }

    /**
     * Shared by all loaders and bound to the main looper, so every callback runs on the main
     * thread.
     */
    @NonNull
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    @NonNull
    private final ExecutorService executor;

    /**
     * The loadable most recently given to startLoading. release cancels only this one.
     */
    @Nullable
    private Loadable current;

    public Loader(@NonNull final String threadName) {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                return new Thread(runnable, threadName);
            }
        });
    }

    public void startLoading(@NonNull final Loadable loadable, @NonNull final Callback callback) {
        // Set before the task is queued, so release can cancel a loadable that is still waiting
        // its turn.
        current = loadable;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                IOException error = null;
                try {
                    // A loadable canceled before its turn skips load and is reported as canceled.
                    if (!loadable.isLoadCanceled()) {
                        loadable.load();
                    }
                } catch (IOException e) {
                    error = e;
                } catch (InterruptedException e) {
                    // An interrupt is turned into a cancel, so the reported outcome is
                    // onLoadCanceled; release's shutdownNow interrupts the running thread.
                    loadable.cancelLoad();
                } catch (RuntimeException e) {
                    // Runtime failures of load are wrapped so that onLoadError still hears of
                    // them. Otherwise the loadable would end with no callback at all.
                    error = new IOException(e);
                }
                final IOException result = error;
                UI_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel wins over both error and success, because the flag may have been
                        // set after load returned.
                        if (loadable.isLoadCanceled()) {
                            callback.onLoadCanceled(loadable);
                        } else if (result != null) {
                            callback.onLoadError(loadable, result);
                        } else {
                            callback.onLoadCompleted(loadable);
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancels the current loadable and ends the thread; the loader can't be used afterwards
     */
    public void release() {
        if (current != null) {
            current.cancelLoad();
        }
        // Interrupts a running load and drops queued tasks, whose callbacks then never run. A
        // callback already posted to the main thread still runs.
        executor.shutdownNow();
    }
}
