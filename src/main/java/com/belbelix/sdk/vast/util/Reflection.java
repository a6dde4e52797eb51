package com.belbelix.sdk.vast.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for creating objects via reflection.
 */
public class Reflection {

  @NonNull
  private static Method getDeclaredMethodWithTraversal(@Nullable Class<?> clazz, @NonNull String methodName,
                                                       @Nullable Class<?>... parameters)
      throws NoSuchMethodException {
    while (clazz != null) {
      try {
        return clazz.getDeclaredMethod(methodName, parameters);
      } catch (NoSuchMethodException e) {
        clazz = clazz.getSuperclass();
      }
    }
    throw new NoSuchMethodException();
  }

  /**
   * Try to detect existence of a class. Util exists to work around no such class exceptions (particularly).
   *
   * @param className the class name to try to load
   * @return whether the class was actually found
   */
  public static boolean classFound(@NonNull String className) {
    try {
      Class.forName(className);
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  /**
   * Instantiates a new object via reflection by calling an empty constructor.
   *
   * @param className     Class name
   * @param baseClassType the base class
   * @return The object instance.
   * @throws ClassNotFoundException
   * @throws NoSuchMethodException
   * @throws IllegalAccessException
   * @throws InvocationTargetException
   * @throws InstantiationException
   * @throws NullPointerException      if {@code constructor} is {@code null}
   * @throws ClassCastException        if the instantiated object is not assignable from the given baseClassType
   */
  @NonNull
  public static <T> T instantiateClassWithEmptyConstructor(@NonNull String className,
                                                           @NonNull Class<? extends T> baseClassType)
      throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
      InvocationTargetException, InstantiationException, NullPointerException {
    final Class<?> instanceClass = Class.forName(className).asSubclass(baseClassType);
    Constructor<? extends T> constructor = (Constructor<? extends T>)
        instanceClass.getDeclaredConstructor(new Class[]{});
    constructor.setAccessible(true);
    return constructor.newInstance();
  }

  /**
   * Instantiates a new object via reflection by calling an empty constructor.
   *
   * @param className  Class name
   * @return The object instance.
   * @throws ClassNotFoundException
   * @throws NoSuchMethodException
   * @throws IllegalAccessException
   * @throws InvocationTargetException
   * @throws InstantiationException
   * @throws NullPointerException      if {@code constructor} is {@code null}
   * @throws ClassCastException        if the instantiated object is not from T expected class
   */
  @NonNull
  public static <T> T instantiateClassWithEmptyConstructor(@NonNull String className)
      throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
      InvocationTargetException, InstantiationException, NullPointerException {
    final Class<?> instanceClass = Class.forName(className);
    Constructor<?> constructor = instanceClass.getDeclaredConstructor(new Class[]{});
    constructor.setAccessible(true);
    return (T) constructor.newInstance();
  }

  /**
   * Instantiates a new object via reflection by calling a constructor.
   *
   * @param className     Class name
   * @param baseClassType the base class
   * @param argTypes      an array of the types for the constructor parameters
   * @param args          an array of the argument values for the constructor
   * @return The object instance.
   * @throws ClassNotFoundException
   * @throws NoSuchMethodException
   * @throws IllegalAccessException
   * @throws InvocationTargetException
   * @throws InstantiationException
   * @throws NullPointerException      if {@code constructor} is {@code null}
   * @throws ClassCastException        if the instantiated object is not assignable from the given baseClassType
   */
  @NonNull
  public static <T> T instantiateClassWithConstructor(@NonNull String className,
                                                      @NonNull Class<? extends T> baseClassType,
                                                      @NonNull Class[] argTypes, @NonNull Object[] args)
      throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
      InvocationTargetException, InstantiationException {
    final Class<?> instanceClass = Class.forName(className).asSubclass(baseClassType);
    Constructor<? extends T> constructor = (Constructor<? extends T>)
        instanceClass.getDeclaredConstructor(argTypes);
    constructor.setAccessible(true);
    return constructor.newInstance(args);
  }

  /**
   * Instantiates a new object via reflection by calling a constructor.
   *
   * @param className  Class name
   * @param argTypes   an array of the types for the constructor parameters
   * @param args       an array of the argument values for the constructor
   * @return The object instance.
   * @throws ClassNotFoundException
   * @throws NoSuchMethodException
   * @throws IllegalAccessException
   * @throws InvocationTargetException
   * @throws InstantiationException
   * @throws NullPointerException      if {@code constructor} is {@code null}
   * @throws ClassCastException        if the instantiated object is not from T expected class
   */
  @NonNull
  public static <T> T instantiateClassWithConstructor(@NonNull String className,
                                                      @NonNull Class[] argTypes, @NonNull Object[] args)
      throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
      InvocationTargetException, InstantiationException {
    final Class<?> instanceClass = Class.forName(className);
    Constructor<?> constructor = instanceClass.getDeclaredConstructor(argTypes);
    constructor.setAccessible(true);
    return (T) constructor.newInstance(args);
  }

  /**
   * A helper class to build and execute a method using reflection.
   */
  public static class MethodBuilder {

    @Nullable
    private final Object instance;
    @NonNull
    private final String methodName;
    @NonNull
    private final List<Class<?>> parameterClasses;
    @NonNull
    private final List<Object> parameters;
    private boolean isAccessible;
    private boolean isStatic;
    @Nullable
    private Class<?> clazz;

    public MethodBuilder(@Nullable Object instance, @NonNull String methodName) {
      this.instance = instance;
      this.methodName = methodName;
      parameterClasses = new ArrayList<Class<?>>();
      parameters = new ArrayList<Object>();
      clazz = instance != null ? instance.getClass() : null;
    }

    /**
     * Adds a zero or more parameters to the method.
     *
     * @param clazz  the {@link Class} of the parameter
     * @param object the actual object
     * @return the same Builder instance
     */
    @NonNull
    public <T> MethodBuilder addParam(@NonNull Class<?> clazz, @Nullable T object) {
      parameterClasses.add(clazz);
      parameters.add(object);
      return this;
    }

    /**
     * Sets the method name to be accessible.
     *
     * @return the same Builder instance
     */
    @NonNull
    public MethodBuilder setAccessible() {
      isAccessible = true;
      return this;
    }

    /**
     * Marks the method as static and sets the class it is looked up in.
     *
     * @param clazz The class that contains the static method
     * @return the same Builder instance
     */
    @NonNull
    public MethodBuilder setStatic(@Nullable Class<?> clazz) {
      isStatic = true;
      this.clazz = clazz;
      return this;
    }

    /**
     * Executes the method.
     *
     * @return object
     * @throws Exception
     */
    @NonNull
    public Object execute() throws Exception {
      Class<?>[] classes = new Class<?>[parameterClasses.size()];
      classes = parameterClasses.toArray(classes);
      Method method = getDeclaredMethodWithTraversal(clazz, methodName, classes);
      if (isAccessible) {
        method.setAccessible(true);
      }
      Object[] invokePerams = parameters.toArray();
      if (isStatic) {
        return method.invoke(null, invokePerams);
      } else {
        return method.invoke(instance, invokePerams);
      }
    }

  } // end of MethodBuilder class
}
