package com.galdavia.ar;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galdavia.ar";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 832;
  public static final String VERSION_NAME = "8.3.2";
}
