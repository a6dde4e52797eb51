/*
 * Sends error messages from mediation adapters, with or without a throwable, to the SDK logger
 * under the "mediation" flag, through the shared LOGGER instance.
 */
package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.logger.Logger;

/**
 * The log of mediation adapters, marked as theirs
 */
public class MediationLogger {

    @NonNull
    public static final MediationLogger LOGGER = new MediationLogger();

    private static final String FLAG = "mediation";

    public void error(@NonNull String message) {
        Logger.error(message, FLAG);
    }

    public void error(@NonNull String message, @Nullable Throwable e) {
        Logger.error(message, new String[]{FLAG}, e);
    }
}
