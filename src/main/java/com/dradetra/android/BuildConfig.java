package com.dradetra.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dradetra.android";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2607119;
  public static final String VERSION_NAME = "26.07.119";
  public static final String API_BASE_URL = "https://app.service.example";
  public static final String PUBLIC_BASE_URL = "https://app.service.example";
}
