package com.ixdalio.meteocommon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.ixdalio.meteocommon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aapi16Google";
  public static final String FLAVOR_aapi = "aapi16";
  public static final String FLAVOR_store = "google";
  public static final int STORE = 0;
  public static final String LIBRARY_PACKAGE_NAME = "com.ixdalio.meteocommon";
  public static final int VERSION_CODE = 130;
  public static final String VERSION_NAME = "1.11.1";
}
