package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;

/**
 * A place log messages go to, with the lowest level it takes
 */
abstract class LoggingChannel {

    @NonNull
    Level logLevel;

    LoggingChannel() {
        this(Level.INFO);
    }

    LoggingChannel(@NonNull Level logLevel) {
        this.logLevel = logLevel;
    }
}
