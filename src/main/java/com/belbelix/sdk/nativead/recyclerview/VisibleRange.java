/*
 * Holds an inclusive pair of adapter positions. Both values start as NO_POSITION, and the
 * two-argument constructor normalises them to 0 <= start <= end.
 */
package com.belbelix.sdk.nativead.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.RecyclerView;
import android.util.Printer;

/**
 * Represents a visible range within {@link RecyclerView}.
 */
final class VisibleRange {

    private static final int MIN = 0;

    @VisibleForTesting
    int start = RecyclerView.NO_POSITION;

    @VisibleForTesting
    int end = RecyclerView.NO_POSITION;

    VisibleRange() {
    }

    /**
     * @param start minimum start value is 0
     * @param end   if this is lower than start, sets to start value
     */
    VisibleRange(int start, int end) {
        // Example: (-3, 5) becomes 0..5 and (7, 2) becomes 7..7.
        this.start = Math.max(start, MIN);
        this.end = Math.max(end, this.start);
    }

    /**
     * @return true if values have been changed, false otherwise
     */
    boolean set(int start, int end) {
        // Normalises through the constructor first, so set(-1, -1) stores 0..0. It returns true
        // only if the stored pair actually changed.
        return set(new VisibleRange(start, end));
    }

    private boolean set(@NonNull VisibleRange range) {
        if (start != range.start || end != range.end) {
            start = range.start;
            end = range.end;
            return true;
        }
        return false;
    }

    void dump(@NonNull Printer printer, @NonNull String indentation) {
        printer.println(indentation + toString());
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("VisibleRange{")

                .append("start=").append(start)
                .append(", end=").append(end)

                .append('}')
                .toString();
    }

}
