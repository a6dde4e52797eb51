package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.util.Printer;

/**
 * Something that can print its current state
 */
public interface Dumpable {

    void dump(@NonNull Printer printer, @NonNull String prefix);
}
