/*
 * A static facade over two log channels. Each level method first writes to the shared device
 * channel, then forwards to the server channel when one is set. setServerLogging builds or
 * replaces that channel under the class lock. The log methods read the field without locking, so
 * they see either the old channel or the new one, never a half-built one.
 */
package com.belbelix.sdk.logger;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The SDK's log: every message goes to the device log and, once the ad server has configured
 * one, to the server log channel.
 */
public final class Logger {

    @NonNull
    private static final DeviceLoggingChannel DEVICE_CHANNEL = new DeviceLoggingChannel();

    @NonNull
    private static final MetaInjector DEVICE_META = new MetaInjector() {
        @Override
        public void injectMeta(@NonNull LogEvent event) {
            event.addMeta("os", "Android " + Build.VERSION.RELEASE);
            event.addMeta("device", Build.MANUFACTURER + " " + Build.MODEL);
        }
    };

    /**
     * Volatile, so log calls on any thread see the channel most recently set by setServerLogging
     * without taking the lock.
     */
    @Nullable
    private static volatile ServerLoggingChannel serverChannel;

    private Logger() {
        // no instance
    }

    /**
     * Sends events at or above the level to the endpoint in batches, or stops sending when the
     * level is null
     */
    public static synchronized void setServerLogging(@Nullable Level level, @Nullable String endpoint,
                                                     int batchSize, long sendIntervalMillis) {
        // An existing channel is rebuilt through its own newBuilder; a fresh builder is used only
        // when no channel exists yet.
        final ServerLoggingChannel.Builder builder = serverChannel == null
                ? new ServerLoggingChannel.Builder() : serverChannel.newBuilder();
        // A null level clears the field, which makes toServer skip every later message. Each
        // rebuild attaches DEVICE_META, so server events carry "os" and "device".
        serverChannel = level == null ? null : builder
                .setLevel(level)
                .setEndpoint(endpoint)
                .setSendBatchSize(batchSize)
                .setSendIntervalMillis(sendIntervalMillis)
                .setMetaInjector(DEVICE_META)
                .build();
    }

    public static void verbose(@Nullable String message, @Nullable String... flags) {
        // String.valueOf turns a null message into "null" before the device channel gets it;
        // toServer does the same for the server channel.
        DEVICE_CHANNEL.verbose(String.valueOf(message), flags);
        toServer(Level.VERBOSE, message, null, flags);
    }

    public static void debug(@Nullable String message, @Nullable String... flags) {
        DEVICE_CHANNEL.debug(String.valueOf(message), flags);
        toServer(Level.DEBUG, message, null, flags);
    }

    public static void info(@Nullable String message, @Nullable String... flags) {
        DEVICE_CHANNEL.info(String.valueOf(message), flags);
        toServer(Level.INFO, message, null, flags);
    }

    public static void warn(@Nullable String message, @Nullable String... flags) {
        DEVICE_CHANNEL.warn(String.valueOf(message), flags);
        toServer(Level.WARN, message, null, flags);
    }

    public static void error(@Nullable String message, @Nullable String... flags) {
        error(message, flags, null);
    }

    public static void error(@Nullable String message, @Nullable Throwable e) {
        error(message, null, e);
    }

    /**
     * Both other error overloads end here, so a message with flags, an exception, or both takes
     * the same path to both channels.
     */
    public static void error(@Nullable String message, @Nullable String[] flags, @Nullable Throwable e) {
        DEVICE_CHANNEL.error(String.valueOf(message), e, flags);
        toServer(Level.ERROR, message, e, flags);
    }

    private static void toServer(@NonNull Level level, @Nullable String message,
                                 @Nullable Throwable e, @Nullable String... flags) {
        // The field is read once into a local, so a concurrent setServerLogging(null, ...) between
        // the null check and log cannot cause a NullPointerException.
        final ServerLoggingChannel channel = serverChannel;
        if (channel != null) {
            channel.log(level, String.valueOf(message), e, flags);
        }
    }
}
