package com.renlavo.habun;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.renlavo.habun";

  public static final String BUILD_TYPE = "release";

  public static final String BASE_URL = "http://api.example/";

  public static final int VERSION_CODE = 9;

  public static final String VERSION_NAME = "1.4.0";
}
