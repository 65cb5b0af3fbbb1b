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
  public static final String apiBase = host("https://api.service.example/v3");
  public static final String apiBaseRetrofit = host("https://api.service.example/v3/");
  public static final String gatewayBase = host("https://app.service.example");
  public static final String gatewayBaseRetrofit = host("https://app.service.example/");
  public static final String pusherKey = "YOUR_PUSHER_KEY";

  /**
   * System property holding one origin, such as http://127.0.0.1:8089, that replaces the host of
   * every backend the app calls (v3 API, gateway, media host, realtime). Unset or blank, the app
   * keeps the hosts its code names. The hosts are read when their classes load, so set it before
   * the app starts.
   */
  public static final String BACKEND_PROPERTY = "leadcenter.backend";

  /**
   * The origin set in BACKEND_PROPERTY without a trailing slash, or null when none is set.
   */
  public static String backendOrigin() {
    String origin = System.getProperty(BACKEND_PROPERTY);
    if (origin == null || origin.trim().isEmpty()) {
      return null;
    }
    origin = origin.trim();
    while (origin.endsWith("/")) {
      origin = origin.substring(0, origin.length() - 1);
    }
    return origin;
  }

  /**
   * Gives url with its scheme, host and port replaced by the backend origin when one is set, so
   * "https://api.service.example/v3/a/1.json" becomes "http://127.0.0.1:8089/v3/a/1.json".
   * Without a setting, url comes back unchanged.
   */
  public static String host(String url) {
    String origin = backendOrigin();
    if (origin == null || url == null) {
      return url;
    }
    int schemeEnd = url.indexOf("://");
    if (schemeEnd < 0) {
      return url;
    }
    int pathStart = url.indexOf('/', schemeEnd + 3);
    return pathStart < 0 ? origin : origin + url.substring(pathStart);
  }
}
