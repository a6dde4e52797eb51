/*
 * Creates Reflection.MethodBuilder objects through a replaceable static singleton: callers use the
 * static create method, while tests can install a subclass whose internalCreate returns a
 * different builder.
 */
package com.belbelix.sdk.vast.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

/**
 * Provides a facade to {@link com.belbelix.sdk.vast.util.Reflection.MethodBuilder}.
 */
public class ReflectionMethodBuilderFactory {

  @NonNull
  private static ReflectionMethodBuilderFactory instance =
      new ReflectionMethodBuilderFactory();

  @VisibleForTesting
  public static void setInstance(@NonNull ReflectionMethodBuilderFactory reflectionMethodBuilderFactory) {
    // Affects every later create call until replaced again.
    instance = reflectionMethodBuilderFactory;
  }

  @NonNull
  public static Reflection.MethodBuilder create(@Nullable Object object, @NonNull String methodName) {
    return instance.internalCreate(object, methodName);
  }

  @NonNull
  public Reflection.MethodBuilder internalCreate(@Nullable Object object, @NonNull String methodName) {
    return new Reflection.MethodBuilder(object, methodName);
  }
}
