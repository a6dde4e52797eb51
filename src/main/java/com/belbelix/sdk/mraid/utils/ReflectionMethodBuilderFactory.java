package com.belbelix.sdk.mraid.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.vast.util.Reflection;

/**
 * Factory pattern implementation to return instance specific {@link Reflection.MethodBuilder}.
 */
public class ReflectionMethodBuilderFactory {

    @NonNull
    private static ReflectionMethodBuilderFactory instance = new ReflectionMethodBuilderFactory();

    @VisibleForTesting
    public static void setInstance(@NonNull ReflectionMethodBuilderFactory instance) {
        ReflectionMethodBuilderFactory.instance = instance;
    }

    /**
     * Creates a new {@link Reflection.MethodBuilder} instance bind to the defined class.
     *
     * @param classInstanceToCallOn the class instance, on which the method will be called
     * @param methodName            method name to be called
     * @return a new instance of {@link Reflection.MethodBuilder}
     */
    @NonNull
    public static Reflection.MethodBuilder create(@Nullable Object classInstanceToCallOn,
                                                  @NonNull String methodName) {
        return instance.internalCreate(classInstanceToCallOn, methodName);
    }

    /**
     * Internal create
     * @param classInstanceToCallOn the class instance, on which the method will be called
     * @param methodName method name to be called
     * @return a new {@link Reflection.MethodBuilder} instance
     */
    @NonNull
    public Reflection.MethodBuilder internalCreate(@Nullable Object classInstanceToCallOn,
                                                   @NonNull String methodName) {
        return new Reflection.MethodBuilder(classInstanceToCallOn, methodName);
    }
}
