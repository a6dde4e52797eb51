/*
 * Wraps a MediationCall as a Loader.Loadable. load runs the call on a worker thread and stores the
 * MediationResponse, which another thread can read through getResult. Both the flag and the result
 * are volatile, so writes from the loading thread are visible to readers.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.network.parsers.MediationResponse;

import java.io.IOException;

public class MediationLoadable implements Loader.Loadable {

    @NonNull
    private final Context context;

    @NonNull
    private final MediationCall mediationCall;

    private volatile boolean isCanceled;

    @Nullable
    private volatile MediationResponse result;

    public MediationLoadable(@NonNull Context context,
                             @NonNull MediationCall mediationCall) {
        this.context = context;
        this.mediationCall = mediationCall;
    }

    @Nullable
    public MediationResponse getResult() {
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

    /**
     * The result stays null until execute returns; if execute throws, the previous value is kept.
     */
    @WorkerThread
    @Override
    public void load() throws IOException, InterruptedException {
        result = mediationCall.execute(context);
    }

}
