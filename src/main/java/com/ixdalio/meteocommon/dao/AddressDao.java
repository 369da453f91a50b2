/*
 * Reads the current city back from the default shared preferences as an Address, which AdDao turns
 * into an ad location.
 */
package com.ixdalio.meteocommon.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;

import androidx.preference.PreferenceManager;

import java.util.Locale;

/**
 * The current city, kept in the app's default preferences.
 */
public class AddressDao {

    private static final String CITY_NAME = "current_city_name";
    private static final String CITY_COUNTRY = "current_city_country";
    private static final String CITY_LATITUDE = "current_city_latitude";
    private static final String CITY_LONGITUDE = "current_city_longitude";

    private SharedPreferences preferences;

    public AddressDao(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The stored current city, or null when none is stored.
     */
    public Address getCurrentCity() {
        // The name key alone decides whether a city exists; the country can still read null.
        if (!preferences.contains(CITY_NAME)) {
            return null;
        }
        Address city = new Address(Locale.getDefault());
        city.setLocality(preferences.getString(CITY_NAME, null));
        city.setCountryCode(preferences.getString(CITY_COUNTRY, null));
        // Coordinates are set only when both keys exist; otherwise hasLatitude and hasLongitude
        // stay false and AdDao yields no location.
        if (preferences.contains(CITY_LATITUDE) && preferences.contains(CITY_LONGITUDE)) {
            // The values come back with float precision, and the 0 defaults are never used because
            // contains was checked first.
            city.setLatitude(preferences.getFloat(CITY_LATITUDE, 0));
            city.setLongitude(preferences.getFloat(CITY_LONGITUDE, 0));
        }
        return city;
    }

}
