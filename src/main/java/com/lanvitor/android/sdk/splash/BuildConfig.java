package com.lanvitor.android.sdk.splash;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvitor.android.sdk.splash";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 194;
  public static final String VERSION_NAME = "";
  public static final String BUILD_SHA = "1f97a66";
  public static final String PiebridgeServerHost = "http://config-server.example/";
}
