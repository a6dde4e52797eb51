package com.belbelix.sdk.vast.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Logging utility class.
 */
public final class VASTLog {

  @NonNull
  private static final String TAG = "VAST";

  @NonNull
  private static final Logger LOGGER = new Logger() {
    @Override
    public void verbose(@NonNull String msg) {
      callCoreLogger("verbose", msg);
    }

    @Override
    public void debug(@NonNull String msg) {
      callCoreLogger("debug", msg);
    }

    @Override
    public void info(@NonNull String msg) {
      callCoreLogger("info", msg);
    }

    @Override
    public void warn(@NonNull String msg) {
      callCoreLogger("warn", msg);
    }

    @Override
    public void error(@NonNull String msg) {
      callCoreLogger("error", msg);
    }

    @Override
    public void error(@NonNull String msg, @Nullable Throwable throwable) {
      callCoreLogger("error", msg, throwable);
    }
  };

  private static void callCoreLogger(@NonNull String method, @NonNull String msg) {
    try {
      createCoreLoggerCall(method, msg).execute();
    } catch (Exception e) {
      Log.e(TAG, "Failed to log", e);
    }
  }

  private static void callCoreLogger(@NonNull String method, @NonNull String msg, @Nullable Throwable throwable) {
    try {
      createCoreLoggerCall(method, msg).addParam(Throwable.class, throwable).execute();
    } catch (Exception e) {
      Log.e(TAG, "Failed to log", e);
    }
  }

  @NonNull
  private static Reflection.MethodBuilder createCoreLoggerCall(@NonNull String method, @NonNull String msg)
      throws ClassNotFoundException {
    return ReflectionMethodBuilderFactory
        .create(null, method)
        .setStatic(Class.forName("com.belbelix.sdk.logger.Logger"))
        .addParam(String.class, msg)
        .addParam(String[].class, null);
  }

  @Nullable
  private static Logger logger;

  private static boolean debug;

  @NonNull
  private static Logger getLogger() {
    return logger == null ? LOGGER : logger;
  }

  /**
   * Interface definition for a callback to be invoked when a logging message
   * is about to be printed.
   */
  public interface Logger {

    void verbose(@NonNull String msg);

    void debug(@NonNull String msg);

    void info(@NonNull String msg);

    void warn(@NonNull String msg);

    void error(@NonNull String msg);

    void error(@NonNull String msg, @Nullable Throwable throwable);

  }

  private VASTLog() {
    //no instance
  }

  /**
   * Sets a custom logger.
   */
  public static void setLogger(@NonNull Logger logger) {
    VASTLog.logger = logger;
  }

  public static void v(@NonNull String tag, @NonNull String msg) {
    v("[" + tag + "] " + msg);
  }

  public static void d(@NonNull String tag, @NonNull String msg) {
    d("[" + tag + "] " + msg);
  }

  public static void i(@NonNull String tag, @NonNull String msg) {
    i("[" + tag + "] " + msg);
  }

  public static void w(@NonNull String tag, @NonNull String msg) {
    w("[" + tag + "] " + msg);
  }

  public static void e(@NonNull String tag, @NonNull String msg) {
    e("[" + tag + "] " + msg);
  }

  public static void e(@NonNull String tag, @NonNull String msg, @Nullable Throwable throwable) {
    e("[" + tag + "] " + msg, throwable);
  }

  /**
   * Logs messages as verbose.
   *
   * @param msg the message to be logged
   */
  public static void v(@NonNull String msg) {

    if (debug || Log.isLoggable(TAG, Log.VERBOSE)) {
      getLogger().verbose("[" + TAG + "] " + msg);
    }
  }

  /**
   * Logs messages as debug.
   *
   * @param msg the message to be logged
   */
  public static void d(@NonNull String msg) {

    if (debug || Log.isLoggable(TAG, Log.DEBUG)) {
      getLogger().debug("[" + TAG + "] " + msg);
    }
  }

  /**
   * Logs messages as info.
   *
   * @param msg the message to be logged
   */
  public static void i(@NonNull String msg) {

    if (debug || Log.isLoggable(TAG, Log.INFO)) {
      getLogger().info("[" + TAG + "] " + msg);
    }
  }

  /**
   * Logs messages as warning.
   *
   * @param msg the message to be logged
   */
  public static void w(@NonNull String msg) {
    getLogger().warn("[" + TAG + "] " + msg);
  }

  /**
   * Logs messages as error.
   *
   * @param msg the message to be logged
   */
  public static void e(@NonNull String msg) {
    getLogger().error("[" + TAG + "] " + msg);
  }

  /**
   * Logs messages as error.
   *
   * @param msg the message to be logged
   */
  public static void e(@NonNull String msg, @Nullable Throwable throwable) {
    getLogger().error("[" + TAG + "] " + msg, throwable);
  }

  /**
   * Whether the module is in debug mode. See {@link #setDebugMode(boolean)}.
   *
   * @return whether the module is in debug mode.
   */
  public static boolean isDebugMode() {
    return debug;
  }

  /**
   * Enables/Disables debug mode.
   * When enabled, 'verbose', 'debug' and 'info' messages are logged regardless of the log level for the tag.
   *
   * @param debugMode Enable/Disable debug mode
   */
  public static void setDebugMode(boolean debugMode) {
    debug = debugMode;
  }
}
