/*
 * Collects log events into a LogEventQueue and sends them over HTTP through a LogEventsSender on a
 * scheduled executor. Each scheduleEvent enqueues the event and, if no send is pending, schedules
 * one LogSendRunnable after sendIntervalMillis. That run drains batches until less than a full
 * batch remains, and the next event schedules the next run. The Builder requires an endpoint, a
 * batch size and an interval.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.network.http.HttpClient;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Utility class that, batches {@see LogEvent}s, schedules them
 * for future executions and triggers the delivery.
 */
class LogEventsService {

    @NonNull
    private final LogEventQueue queue;

    @NonNull
    private final LogEventsSender sender;

    @NonNull
    private final ScheduledExecutorService executorService;

    private final long sendIntervalMillis;

    @Nullable
    private ScheduledFuture scheduledFuture;

    @VisibleForTesting
    LogEventsService(@NonNull LogEventsSender sender,
                     @NonNull LogEventQueue queue,
                     @NonNull ScheduledExecutorService executorService,
                     @Nullable ScheduledFuture scheduledFuture,
                     long sendIntervalMillis) {
        this.queue = queue;
        this.sender = sender;
        this.executorService = executorService;
        this.scheduledFuture = scheduledFuture;
        this.sendIntervalMillis = sendIntervalMillis;
    }

    synchronized void scheduleEvent(@NonNull LogEvent logEvent) {
        // The result of offer is ignored, so an event that arrives while the queue is full is lost
        // without notice.
        queue.addEvent(logEvent);

        // Only one run is pending at a time. Events that arrive during the interval join the queue
        // and go out together in that run.
        if (scheduledFuture == null || scheduledFuture.isDone()) {
            scheduledFuture = executorService.schedule(new LogSendRunnable(),
                    sendIntervalMillis, TimeUnit.MILLISECONDS);
        }
    }

    @NonNull
    Builder newBuilder() {
        return new Builder(this);
    }

    static class Builder {

        @Nullable
        private String endpoint;

        @Nullable
        private Integer sendBatchSize;

        @Nullable
        private Long sendIntervalMillis;

        @Nullable
        private LogEventQueue.Builder logEventQueue;

        @Nullable
        private ScheduledExecutorService executor;

        @Nullable
        private ScheduledFuture scheduledFuture;

        Builder() {
            // nothing to init
        }

        Builder(@NonNull LogEventsService logRequestService) {
            // Carrying over the executor and future lets a rebuilt service see a send that is
            // already scheduled and not schedule a second one. The endpoint, batch size and
            // interval are not copied and must be set again before build().
            logEventQueue = logRequestService.queue.newBuilder();
            executor = logRequestService.executorService;
            scheduledFuture = logRequestService.scheduledFuture;
        }

        @NonNull
        Builder setEndpoint(@Nullable String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        @NonNull
        Builder setSendBatchSize(@Nullable Integer batchSize) {
            this.sendBatchSize = batchSize;
            return this;
        }

        @NonNull
        Builder setSendIntervalMillis(@Nullable Long sendIntervalMillis) {
            this.sendIntervalMillis = sendIntervalMillis;
            return this;
        }

        @NonNull
        LogEventsService build() {
            if (TextUtils.isEmpty(endpoint) ||
                    sendBatchSize == null || sendIntervalMillis == null) {
                throw new IllegalArgumentException("endpoint, batchSize and sendInterval " +
                        "should be set!");
            }

            final LogEventsSender logEventSender =
                    new LogEventsSender(new HttpClient(), endpoint);

            // The batch size is always passed to the queue builder, which then reuses or resizes a
            // carried-over queue depending on whether the size changed.
            logEventQueue = logEventQueue == null ? new LogEventQueue.Builder() : logEventQueue;
            logEventQueue.setSendBatchSize(sendBatchSize);

            executor = executor == null ? Executors.newSingleThreadScheduledExecutor() : executor;

            return new LogEventsService(logEventSender, logEventQueue.build(), executor,
                    scheduledFuture, sendIntervalMillis);
        }

    }

    /**
     * Runnable that sends queued events in batches while a full batch is pending
     */
    class LogSendRunnable implements Runnable {

        @Override
        public void run() {
            // The do-while sends at least once per run, even if the list is empty; e.g. with a
            // batch size of 10 and 25 events queued it sends 10, then 10, and leaves 5 for the
            // next scheduled run.
            do {
                sender.send((queue.getEventsToSend()));
            } while (queue.hasBatchEvents());
        }
    }

}
