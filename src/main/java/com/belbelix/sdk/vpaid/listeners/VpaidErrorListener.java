/*
 * Callback for ad errors, whose message may be null; VpaidPlayer logs it and enters ERROR.
 */
package com.belbelix.sdk.vpaid.listeners;

import android.support.annotation.Nullable;

public interface VpaidErrorListener {
    void onAdError(@Nullable String errorMessage);
}
