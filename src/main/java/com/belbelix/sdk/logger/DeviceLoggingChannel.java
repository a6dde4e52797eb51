/*
 * Writes SDK log messages to Android's Log under a single tag, at the priority that matches each
 * level. A message is printed when its level is at or above the channel's logLevel, or when the
 * platform reports the tag as loggable at that priority, so either setting can turn output on. The
 * flags arguments are not used here.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Log channel that outputs information to the device's Log
 */
class DeviceLoggingChannel extends LoggingChannel {

    @NonNull
    private static final String TAG = "Belbelix_SDK";

    void verbose(@NonNull String message, @Nullable String... flags) {
        if (Level.VERBOSE.ordinal() >= logLevel.ordinal() ||
                Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, message);
        }
    }

    void debug(@NonNull String message, @Nullable String... flags) {
        if (Level.DEBUG.ordinal() >= logLevel.ordinal() ||
                Log.isLoggable(TAG, Log.DEBUG)) {
            // Long debug messages are split into 4000-character parts; e.g. a 9000-character
            // message gives chunkCount 2 and parts 0 to 2 covering 0-4000, 4000-8000 and
            // 8000-9000. A length that is an exact multiple, such as 8000, prints an empty final
            // part.
            final int chunkSize = 4000;
            final int chunkCount = message.length() / chunkSize;     // integer division
            // Messages shorter than 4000 characters are logged whole, without a header line.
            if (chunkCount > 0) {
                Log.d(TAG, "Chunk message follow : " + message.length());
                for (int i = 0; i <= chunkCount; i++) {
                    int max = chunkSize * (i + 1);
                    if (max >= message.length()) {
                        Log.d(TAG, "Part_" + i + "_" + chunkCount + ": " + message.substring(chunkSize * i, message.length()));
                    } else {
                        Log.d(TAG, "Part_" + i + "_" + chunkCount + ": " + message.substring(chunkSize * i, max));
                    }
                }
            } else {
                Log.d(TAG, message);
            }
        }
    }

    void info(@NonNull String message, @Nullable String... flags) {
        if (Level.INFO.ordinal() >= logLevel.ordinal() ||
                Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, message);
        }
    }

    void warn(@NonNull String message, @Nullable String... flags) {
        if (Level.WARN.ordinal() >= logLevel.ordinal() ||
                Log.isLoggable(TAG, Log.WARN)) {
            Log.w(TAG, message);
        }
    }

    void error(@NonNull String message, @Nullable Throwable e, @Nullable String... flags) {
        if (Level.ERROR.ordinal() >= logLevel.ordinal() ||
                Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, message, e);
        }
    }

}
