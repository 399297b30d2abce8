package com.elleno;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elleno";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rc";
  public static final int VERSION_CODE = 41;
  public static final String VERSION_NAME = "1.6";
  // Fields from product flavor: rc
  public static final boolean API_INFO = false;
  public static final boolean PICASSO_LABEL = false;
  public static final boolean FORCE_COACHMARK = false;
}
