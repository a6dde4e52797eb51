package valtavex.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jpr.valtavex.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jpr";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.0.13";
  // Fields from build type: release
  public static final String END_POINT = "https://auth.example/";
}
