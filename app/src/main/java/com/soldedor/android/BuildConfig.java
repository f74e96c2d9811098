package com.soldedor.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.valdatix.wpvi.news";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wpvi";
  public static final int VERSION_CODE = 53300160;
  public static final String VERSION_NAME = "7.21";
}
