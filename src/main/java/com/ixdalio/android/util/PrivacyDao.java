/*
 * Wraps the default SharedPreferences with one key per choice. Every setter commits synchronously,
 * so a read right after a save returns the new value.
 */
package com.ixdalio.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The user's privacy choices, kept in the app's default preferences. A choice that was never
 * stored reads as null.
 */
public class PrivacyDao {

	private static final String ACCEPT_PRIVACY = "privacy_accept";
	private static final String OPT_OUT = "privacy_opt_out";
	private static final String USE_LOCATION = "privacy_use_location";
	private static final String USE_IDENTIFIERS = "privacy_use_identifiers";

	private SharedPreferences preferences;

	public PrivacyDao(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Unlike the location and identifier choices, acceptance and opt-out read false when never
	 * stored, not null.
	 */
	public boolean getAcceptPrivacy() {
		return preferences.getBoolean(ACCEPT_PRIVACY, false);
	}

	public void saveAcceptPrivacy(boolean accept) {
		preferences.edit().putBoolean(ACCEPT_PRIVACY, accept).commit();
	}

	public boolean getOptOut() {
		return preferences.getBoolean(OPT_OUT, false);
	}

	public Boolean getUseLocation() {
		return getChoice(USE_LOCATION);
	}

	public void setUseLocation(boolean useLocation) {
		preferences.edit().putBoolean(USE_LOCATION, useLocation).commit();
	}

	public Boolean getUseIdentifiers() {
		return getChoice(USE_IDENTIFIERS);
	}

	public void setUseIdentifiers(boolean useIdentifiers) {
		preferences.edit().putBoolean(USE_IDENTIFIERS, useIdentifiers).commit();
	}

	private Boolean getChoice(String key) {
		// contains tells "never stored" (null) apart from a stored false; ConsentHelper and
		// MainActivity each treat the null case differently.
		return preferences.contains(key) ? preferences.getBoolean(key, false) : null;
	}

}
