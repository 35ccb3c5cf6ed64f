package com.milatec.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.milatec.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "1.2.0";
  public static final boolean DISABLE_TAOBAO = false;
  public static final boolean DISABLE_UPDATE = false;
}
