package com.belbelix.sdk.base;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Where ads go among the rows of a list: at the given positions, then every repeatInterval rows
 * after the last of them (0 for no repeat)
 */
public class StreamAdPositioning {

    @NonNull
    public final List<Integer> positions;

    public final int repeatInterval;

    public StreamAdPositioning(@NonNull List<Integer> positions, int repeatInterval) {
        this.positions = positions;
        this.repeatInterval = repeatInterval;
    }
}
