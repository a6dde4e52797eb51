package com.belbelix.sdk.mediation;

import android.support.annotation.Nullable;

/**
 * Something that measured how long its load took
 */
public interface Latent {

    @Nullable
    Latency getLatency();
}
