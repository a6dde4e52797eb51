/*
 * Turns log calls at or above a configured level into LogEvents and hands them to a
 * LogEventsService for batched upload. Each event gets the level name and message, then any
 * metadata from a MetaInjector, the extra flags and the throwable's details, in that order. The
 * Builder returns null when no level is set, which leaves server logging off. Otherwise it
 * configures a LogEventsService builder with the endpoint, batch size and interval and builds
 * both.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

/**
 * Log channel that reports events to a collecting server
 */
class ServerLoggingChannel extends LoggingChannel {

    @NonNull
    private final LogEventsService logEventsService;

    @Nullable
    private final MetaInjector metaInjector;

    @VisibleForTesting
    ServerLoggingChannel(@NonNull Level logLevel,
                         @Nullable MetaInjector metaInjector,
                         @NonNull LogEventsService logEventsService) {
        super(logLevel);
        this.metaInjector = metaInjector;
        this.logEventsService = logEventsService;
    }

    void log(@NonNull Level level, @NonNull String message,
             @Nullable Throwable e, @Nullable String... flags) {

        // e.g. with logLevel WARN, WARN and ERROR pass, while INFO and lower levels are dropped
        // before any event is created.
        if (level.ordinal() >= logLevel.ordinal()) {
            final LogEvent logEvent = new LogEvent(level.toString(), message);

            if (metaInjector != null) {
                metaInjector.injectMeta(logEvent);
            }

            logEvent.addExtraMeta(flags);
            logEvent.addThrowableMeta(e);

            logEventsService.scheduleEvent(logEvent);
        }
    }

    @NonNull
    Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * The builder that should be used to build instances of
     * this class
     */
    public static class Builder {

        @Nullable
        private String endpoint;

        @Nullable
        private Level level;

        @Nullable
        private Integer sendBatchSize;

        @Nullable
        private Long sendIntervalMillis;

        @Nullable
        private LogEventsService.Builder logEventsService;

        @Nullable
        private MetaInjector metaInjector;

        /**
         * Default builder
         */
        public Builder() {
            // nothing to init
        }

        /**
         * Builder for object cloning
         *
         * @param originalChannel original object to clone
         */
        public Builder(@NonNull ServerLoggingChannel originalChannel) {
            // The copy keeps the service settings and the meta injector but not the level,
            // endpoint, batch size or interval. These must be set again, or build() returns null
            // or the service builder throws.
            logEventsService = originalChannel.logEventsService.newBuilder();
            metaInjector = originalChannel.metaInjector;
        }

        @NonNull
        Builder setMetaInjector(@Nullable MetaInjector metaInjector) {
            this.metaInjector = metaInjector;
            return this;
        }

        @NonNull
        Builder setLevel(@Nullable Level level) {
            this.level = level;
            return this;
        }

        @NonNull
        Builder setSendBatchSize(@Nullable Integer sendBatchSize) {
            this.sendBatchSize = sendBatchSize;
            return this;
        }

        @NonNull
        Builder setEndpoint(@Nullable String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        @NonNull
        Builder setSendIntervalMillis(@Nullable Long sendInterval) {
            sendIntervalMillis = sendInterval;
            return this;
        }

        @Nullable
        public ServerLoggingChannel build() {

            // A missing level is the only case that returns null. A missing endpoint, batch size
            // or interval instead makes LogEventsService.Builder.build() throw
            // IllegalArgumentException.
            if (level == null) {
                return null;
            }

            if (logEventsService == null) {
                logEventsService = new LogEventsService.Builder();
            }

            logEventsService.setSendBatchSize(sendBatchSize)
                    .setEndpoint(endpoint)
                    .setSendIntervalMillis(sendIntervalMillis);

            return new ServerLoggingChannel(level, metaInjector, logEventsService.build());
        }

    }

}
