/*
 * Each field stays null until an app assigns it, and MeteoUtil and MainActivity use a fallback
 * while the field they read is null.
 */
package com.ixdalio.meteocommon;

/**
 * Settings that each app sets in its main activity's statics and that the common code reads.
 */
public class Config {

    public static String METEO_HOSTNAME;
    public static String COUNTRY_ISO2;
    public static String DEFAULT_LANGUAGE;
    /** Overrides the stored purchase state while it is not null. */
    public static Boolean FORCE_PAID;

}
