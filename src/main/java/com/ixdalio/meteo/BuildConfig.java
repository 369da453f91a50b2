package com.ixdalio.meteo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.ixdalio.japanmeteo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "japanAapi16Google";
  public static final int VERSION_CODE = 880;
  public static final String VERSION_NAME = "3.9.4.16";
  // Fields from product flavor: japanAapi16Google
  public static final String FLAVOR_store = "google";
  public static final int STORE = 0;
  public static final String FLAVOR_aapi = "aapi16";
  public static final String FLAVOR_country = "japan";
}
