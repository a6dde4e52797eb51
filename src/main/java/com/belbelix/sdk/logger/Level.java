/*
 * Lists the SDK log levels from lowest to highest. Channels compare ordinal() values, so the order
 * of declaration decides which messages pass a threshold. parse() matches a name without regard to
 * case and returns null for empty or unknown text.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * Log level's used by the SDK logger
 */
public enum Level {

    PRIVATE, VERBOSE, DEBUG, INFO, WARN, ERROR;

    /**
     * Returns the enum corresponding to the given string or {@code null} if no Level found
     *
     * @param level the level as a string
     * @return the enum corresponding to the given string or {@code null} if no Level found
     */
    @Nullable
    public static Level parse(@NonNull String level) {

        if (!TextUtils.isEmpty(level)) {
            for (Level logLevel : Level.values()) {
                if (logLevel.name().equalsIgnoreCase(level)) {
                    return logLevel;
                }
            }
        }

        return null;
    }

}
