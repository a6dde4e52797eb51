/*
 * Routes SDK log messages to a pluggable Logger, prefixing each with "[MRAID]" and an optional
 * "[feature]" tag. Verbose, debug and info messages pass only in debug mode or when Android's
 * loggable level for the MRAID tag allows them, while warn and error messages always pass. When no
 * logger has been set, the built-in one forwards each message by reflection to a static method
 * with the same level name on a core logger class. A reflection failure is written to Android's
 * log instead of being thrown. The logger and the debug flag are static, so a change affects every
 * caller at once.
 */
package com.belbelix.sdk.mraid.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.belbelix.sdk.mraid.utils.ReflectionMethodBuilderFactory;
import com.belbelix.sdk.vast.util.Reflection;

public final class MRAIDLog {

    @NonNull
    private static final String TAG = "MRAID";

    /**
     * Custom logger set through setLogger; while it is null, getLogger falls back to LOGGER.
     */
    @Nullable
    private static Logger logger;
    /**
     * When true, v, d and i skip the isLoggable check, and getLevel reports VERBOSE.
     */
    private static boolean debug;

    public interface Logger {

        void verbose(@NonNull final String message);

        void debug(@NonNull final String message);

        void info(@NonNull final String message);

        void warn(@NonNull final String message);

        void error(@NonNull final String message);

        void error(@NonNull final String message, @Nullable final Throwable error);
    }

    @SuppressWarnings("NullableProblems")
    @NonNull
    private static final Logger LOGGER = new Logger() {
        @Override
        public void verbose(final @NonNull String message) {
            callCoreLogger("verbose", message);
        }

        @Override
        public void debug(final @NonNull String message) {
            callCoreLogger("debug", message);
        }

        @Override
        public void info(final @NonNull String message) {
            callCoreLogger("info", message);
        }

        @Override
        public void warn(final @NonNull String message) {
            callCoreLogger("warn", message);
        }

        @Override
        public void error(final @NonNull String message) {
            callCoreLogger("error", message);
        }

        @Override
        public void error(final @NonNull String message,
                          @Nullable final Throwable throwable) {
            callCoreLogger("error", message, throwable);
        }
    };

    private MRAIDLog() {

    }

    /**
     * Any exception from building or running the call, including the core logger class being
     * absent, is caught and logged here, so logging never throws into the caller.
     */
    private static void callCoreLogger(@NonNull final String methodName,
                                       @NonNull final String message) {
        try {
            createCoreLoggerCall(methodName, message)
                    .execute();
        } catch (final Exception e) {
            Log.e(TAG, "Failed to log", e);
        }

    }

    /**
     * Same as the two-argument form, but appends the throwable as a further argument.
     */
    @SuppressWarnings("unchecked")
    private static void callCoreLogger(@NonNull final String methodName,
                                       @NonNull final String message,
                                       @Nullable final Throwable throwable) {
        try {
            createCoreLoggerCall(methodName, message)
                    .addParam(Throwable.class, throwable)
                    .execute();
        } catch (final Exception e) {
            Log.e(TAG, "Failed to log", e);
        }

    }

    @NonNull
    private static Reflection.MethodBuilder createCoreLoggerCall(@NonNull final String methodName,
                                                                 @NonNull final String message)
            throws ClassNotFoundException {
        // Targets the static method named methodName on the core logger class, passing the message
        // and a null String array as its arguments.
        return ReflectionMethodBuilderFactory.create(null, methodName)
                .setStatic(Class.forName("com.belbelix.sdk.logger.Logger"))
                .addParam(String.class, message)
                .addParam(String[].class, null);
    }

    @SuppressWarnings("NullableProblems")
    @NonNull
    private static Logger getLogger() {
        return logger == null ? LOGGER : logger;
    }

    public static void setLogger(@NonNull final Logger logger) {
        MRAIDLog.logger = logger;
    }

    /**
     * Checks levels from most to least verbose and returns the first one Android reports as
     * loggable for the MRAID tag. Debug mode short-circuits to VERBOSE, and -1 means no level is
     * loggable.
     */
    public static int getLevel() {
        if (debug) {
            return Log.VERBOSE;
        }

        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            return Log.VERBOSE;
        } else if (Log.isLoggable(TAG, Log.DEBUG)) {
            return Log.DEBUG;
        } else if (Log.isLoggable(TAG, Log.INFO)) {
            return Log.INFO;
        } else if (Log.isLoggable(TAG, Log.WARN)) {
            return Log.WARN;
        } else if (Log.isLoggable(TAG, Log.ERROR)) {
            return Log.ERROR;
        } else {
            return -1;
        }
    }

    public static void v(@NonNull final String feature,
                         @NonNull final String message) {
        // Example: v("Resize", "too big") ends up as "[MRAID] [Resize] too big" once the
        // single-argument form adds its prefix.
        v("[" + feature + "] " + message);
    }

    public static void v(@NonNull final String message) {
        if (!debug && !Log.isLoggable(TAG, Log.VERBOSE)) {
            return;
        }

        getLogger().verbose("[" + TAG + "] " + message);
    }

    public static void d(@NonNull final String feature,
                         @NonNull final String message) {
        d("[" + feature + "] " + message);
    }

    public static void d(@NonNull final String message) {
        if (!debug && !Log.isLoggable(TAG, Log.DEBUG)) {
            return;
        }

        getLogger().debug("[" + TAG + "] " + message);
    }

    public static void i(@NonNull final String feature,
                         @NonNull final String message) {
        i("[" + feature + "] " + message);
    }

    public static void i(@NonNull final String message) {
        if (!debug && !Log.isLoggable(TAG, Log.INFO)) {
            return;
        }

        getLogger().info("[" + TAG + "] " + message);
    }

    public static void w(@NonNull final String feature,
                         @NonNull final String message) {
        w("[" + feature + "] " + message);
    }

    /**
     * Unlike v, d and i, warnings are not gated by debug mode or isLoggable.
     */
    public static void w(@NonNull final String message) {
        getLogger().warn("[" + TAG + "] " + message);
    }

    public static void e(@NonNull final String feature,
                         @NonNull final String message) {
        e("[" + feature + "] " + message);
    }

    public static void e(@NonNull final String message) {
        getLogger().error("[" + TAG + "] " + message);
    }

    public static void e(@NonNull final String message,
                         @Nullable final Throwable exception) {
        getLogger().error("[" + TAG + "] " + message, exception);
    }

    public static boolean isDebugMode() {
        return debug;
    }

    /**
     * Default value <b>false</b>
     *
     * @param debug enable debug mode on SDK
     */
    public static void setDebugMode(final boolean debug) {
        MRAIDLog.debug = debug;
    }

}
