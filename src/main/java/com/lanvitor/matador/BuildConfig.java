package com.lanvitor.matador;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvitor.matador";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "DEFAULT";
  public static final int VERSION_CODE = 230;
  public static final String VERSION_NAME = "6.1.3";
  // Field from build type: release
  public static final String APP_NAME = "matador";
  public static final String APP_CODE = "matador";
  public static final String MSG_CENTER_APP_KEY_ALIAS = "matador-prod";
  public static final String BUGTAGS_APP_KEY = "YOUR_BUGTAGS_APP_KEY";
  public static final String BUGTAGS_APP_SECRET = "YOUR_BUGTAGS_APP_SECRET";
}
