/*
 * Buffers log events in a bounded blocking queue and hands them out in batches of at most
 * sendBatchSize. Producers call addEvent, and the sender drains with getEventsToSend and keeps
 * looping while hasBatchEvents reports a full batch waiting. The Builder sizes the queue as batch
 * size times a multiplier. When rebuilding from an existing queue, it either reuses that queue or
 * moves its events into a new one if the batch size changed.
 */
package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Thread safe queue that schedules log events according to
 * certain criteria
 */
class LogEventQueue {

    @NonNull
    @VisibleForTesting
    final BlockingQueue<LogEvent> pendingEvents;

    private final int sendBatchSize;

    @VisibleForTesting
    LogEventQueue(@NonNull BlockingQueue<LogEvent> pendingEvents, int sendBatchSize) {
        this.pendingEvents = pendingEvents;
        this.sendBatchSize = sendBatchSize;
    }

    @NonNull
    synchronized List<LogEvent> getEventsToSend() {
        final List<LogEvent> eventsToSend = new LinkedList<>();
        // drainTo takes up to sendBatchSize events in FIFO order and returns an empty list when
        // nothing is pending.
        pendingEvents.drainTo(eventsToSend, sendBatchSize);
        return eventsToSend;
    }

    synchronized boolean addEvent(@NonNull LogEvent event) {
        // offer never blocks: when the queue is full, the event is dropped and false is returned.
        return pendingEvents.offer(event);
    }

    boolean hasBatchEvents() {
        // Reads the size without the lock, so the answer may already be out of date when the
        // caller acts on it.
        return pendingEvents.size() >= sendBatchSize;
    }

    @NonNull
    Builder newBuilder() {
        return new Builder(this);
    }

    static class Builder {

        private static final int DEFAULT_CAPACITY_MULTIPLIER = 10;

        @Nullable
        private Integer newSendBatchSize;

        @Nullable
        private BlockingQueue<LogEvent> logEvents;

        @Nullable
        private Integer capacityMultiplier;

        private int currentSendBatchSize;

        Builder() {
            // nothing to init
        }

        Builder(@NonNull LogEventQueue logEventQueue) {
            currentSendBatchSize = logEventQueue.sendBatchSize;
            logEvents = logEventQueue.pendingEvents;
        }

        @NonNull
        Builder setSendBatchSize(@NonNull Integer sendBatchSize) {
            this.newSendBatchSize = sendBatchSize;
            return this;
        }

        @NonNull
        @VisibleForTesting(otherwise = 2)
        Builder setCapacityMultiplier(@Nullable Integer multiplier) {
            this.capacityMultiplier = multiplier;
            return this;
        }

        @NonNull
        LogEventQueue build() {
            if (newSendBatchSize == null) {
                throw new IllegalArgumentException("batchSize should be set!");
            }

            if (capacityMultiplier == null) {
                capacityMultiplier = DEFAULT_CAPACITY_MULTIPLIER;
            }

            // e.g. a batch size of 20 with the default multiplier gives a capacity of 200 events.
            final int capacity = newSendBatchSize * capacityMultiplier;
            return new LogEventQueue(getQueue(capacity, newSendBatchSize), newSendBatchSize);
        }

        private BlockingQueue<LogEvent> getQueue(int queueCapacity, int batchSize) {
            if (logEvents == null) {
                return new LinkedBlockingQueue<>(queueCapacity);
            }

            // With an unchanged batch size, the existing queue object is shared by the old and new
            // instances, and a new multiplier has no effect. If the size changed, old events up to
            // the new capacity are moved and any surplus stays in the old queue.
            if (currentSendBatchSize != batchSize) {
                final BlockingQueue<LogEvent> newEventsQueue =
                        new LinkedBlockingQueue<>(queueCapacity);

                // copy old queue content, prevents data loss
                logEvents.drainTo(newEventsQueue, queueCapacity);
                return newEventsQueue;
            }

            return logEvents;
        }

    }

}
