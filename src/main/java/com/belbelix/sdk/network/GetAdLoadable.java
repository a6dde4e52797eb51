/*
 * Runs a getAd call on a loader's worker thread and keeps the first show command of the answer, so
 * the main thread can read it through getResult once the loader reports completion. cancelLoad
 * only sets a flag that the Loader checks; load itself never reads that flag.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;

import java.io.IOException;

/**
 * Runs a getAd call on a loader; its result is the show command of the fetched ad, or null when
 * the server sent none
 */
public class GetAdLoadable implements Loader.Loadable {

    @NonNull
    private final Context context;
    @NonNull
    private final GetAdCall getAdCall;
    /**
     * Volatile because cancelLoad may run on a thread other than the ones that read the flag,
     * which are the loader thread and the main thread.
     */
    private volatile boolean isCanceled;
    @Nullable
    private volatile ShowAdCommand result;

    public GetAdLoadable(@NonNull Context context, @NonNull GetAdCall getAdCall) {
        this.context = context;
        this.getAdCall = getAdCall;
    }

    @Nullable
    public ShowAdCommand getResult() {
        return result;
    }

    @Override
    public void cancelLoad() {
        isCanceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return isCanceled;
    }

    @WorkerThread
    @Override
    public void load() throws IOException {
        // Only the first show command is kept; later ones and other kinds of command are skipped.
        // An IOException from execute leaves result null and reaches the loader as an error.
        for (MediationCommand command : getAdCall.execute(context).getCommands()) {
            if (command instanceof ShowAdCommand) {
                result = (ShowAdCommand) command;
                return;
            }
        }
    }
}
