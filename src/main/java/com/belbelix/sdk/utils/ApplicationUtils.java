/*
 * Gets the Application from any context through its application context, and returns null instead
 * of failing on the cast when that context is some other type.
 */
package com.belbelix.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class ApplicationUtils {

    private ApplicationUtils() {
        // no instance
    }

    @Nullable
    public static Application obtainFrom(@NonNull Context context) {
        final Context appContext = context.getApplicationContext();
        return appContext instanceof Application ? (Application) appContext : null;
    }
}
