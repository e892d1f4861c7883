package com.aldator.screenreceive;

/**
 * Automatic constants for builds
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.aldator.screenreceive";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 310;
  public static final String VERSION_NAME = "3.1.0";
}
