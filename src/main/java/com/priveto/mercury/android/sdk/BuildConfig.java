package com.priveto.mercury.android.sdk;

public final class BuildConfig {

  public static final String APP_RELEASE_DATE = "20250717110238_48b655b3";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.priveto.mercury.android.sdk";

  public static final String SDK_VERSION_NAME = "0.2.2";

  public static final int SDK_VERSION_CODE = 102;
}
