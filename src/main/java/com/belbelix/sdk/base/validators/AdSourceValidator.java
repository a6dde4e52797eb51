package com.belbelix.sdk.base.validators;

import android.support.annotation.NonNull;

/**
 * Tells whether a cached ad can serve a new request
 */
public interface AdSourceValidator<T> {

    boolean isValid(@NonNull T ad);
}
