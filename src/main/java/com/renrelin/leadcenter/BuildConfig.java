package com.renrelin.leadcenter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_DEBUG = false;
  public static final boolean playCustomRingback = false;
  public static final String APPLICATION_ID = "com.renrelin.leadcenter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 495;
  public static final String VERSION_NAME = "1.17.0";
  public static final String apiBase = "https://api.service.example/v3";
  public static final String apiBaseRetrofit = "https://api.service.example/v3/";
  public static final String gatewayBase = "https://app.service.example";
  public static final String gatewayBaseRetrofit = "https://app.service.example/";
  public static final String pusherKey = "YOUR_PUSHER_KEY";
}
