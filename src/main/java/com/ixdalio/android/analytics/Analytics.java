/*
 * Process-wide singleton that writes events at info level and errors at error level to the Android
 * log under one tag, but only while the shared switch is on.
 */
package com.ixdalio.android.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the app's analytics service, which can't be had here: events and errors are
 * written to the log while collection is on, and sent nowhere.
 */
public class Analytics {

	private static final String TAG = "Analytics";

	private static Analytics instance;
	/**
	 * Static, so one switch covers every caller; it stays on until setAnalyticsCollectionEnabled
	 * turns it off.
	 */
	private static boolean enabled = true;

	public static synchronized Analytics getInstance(Context context) {
		if (instance == null) {
			instance = new Analytics();
		}

		return instance;
	}

	public static void setAnalyticsCollectionEnabled(Boolean enabled) {
		// A null argument counts as false and turns collection off.
		Analytics.enabled = Boolean.TRUE.equals(enabled);
	}

	public void onEvent(String event) {
		if (enabled) {
			Log.i(TAG, "event: " + event);
		}
	}

	public void onError(String error) {
		if (enabled) {
			Log.e(TAG, "error: " + error);
		}
	}

}
