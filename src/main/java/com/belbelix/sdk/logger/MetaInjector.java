package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;

/**
 * Adds common metadata to each log event sent to the server
 */
interface MetaInjector {

    void injectMeta(@NonNull LogEvent event);
}
