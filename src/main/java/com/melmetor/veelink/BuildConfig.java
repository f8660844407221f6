package com.melmetor.veelink;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.melmetor.veelink";
  public static final int VERSION_CODE = 10100;
  public static final String VERSION_NAME = "1.1.1";
  public static final String UTSVersion = "33304642463531";
  public static final String OAK = "YOUR_OAK";
}
