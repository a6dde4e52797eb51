/*
 * Exponential retry delays for RequestHandler, capped at one hour.
 */
package com.belbelix.sdk.network;

final class RetryStrategy {

    private static final long INITIAL_MILLIS = 1000; // 1 second
    private static final long MAXIMUM_MILLIS = 3600000; // 1 hour

    /**
     * Doubles from one second: 0 failures gives 1000 ms, 11 gives 2,048,000 ms, and 12 gives
     * 4,096,000 ms, which isRecoverable rejects. At most twelve retries therefore follow the first
     * attempt.
     */
    static long getOffsetMillis(int numFailures) {
        return (long) (INITIAL_MILLIS * Math.pow(2, numFailures));
    }

    static boolean isRecoverable(long millis) {
        return millis <= MAXIMUM_MILLIS;
    }
}
