/*
 * Loads popup rules from the bundled JSON asset, keeps a per-type count and a last-shown time in
 * the default shared preferences, and decides whether a popup opens at start. Callers must wait
 * for onSucceed before calling getStartPopup, because the rules only exist once the posted parse
 * has run. After that, incrementPopupCount gives the count to test. updateLastPopupTime records a
 * shown popup so that the minSeconds gap holds.
 */
package com.ixdalio.android.popup;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.ixdalio.android.TaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Reads the popup settings that ship with the app (assets/popups.json), counts the launches of
 * each popup type and tells which popup is due.
 */
public class PopupManager {

	private static final String POPUPS_ASSET = "popups.json";
	private static final String COUNT_PREFIX = "popup_count_";
	private static final String TIME_PREFIX = "popup_time_";

	private Activity activity;
	private SharedPreferences preferences;
	private List<Popup> popups = new ArrayList<Popup>();
	/**
	 * The posted parse checks this once when it runs, so abort cancels only a load still waiting
	 * on the main thread.
	 */
	private boolean aborted = false;

	public PopupManager(Activity activity, int appId, String language, boolean test) {
		this.activity = activity;
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/**
	 * Hands the popups to the listener on the main thread. Returns false when there is nothing to
	 * load, and then calls the listener not at all.
	 */
	public boolean load(boolean force, final TaskListener listener) {
		final String json;
		try {
			InputStream inputStream = activity.getAssets().open(POPUPS_ASSET);
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// file as one token.
			json = new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next();
			inputStream.close();
		} catch (IOException e) {
			return false;
		}

		// Parsing and every listener callback happen on the main thread, as does each change to
		// the popups list.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (aborted) {
					listener.onCancelled();
					return;
				}
				try {
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						JSONObject popup = array.getJSONObject(i);
						popups.add(new Popup(popup.getInt("type"), popup.getInt("start"),
								popup.getInt("every"), popup.getInt("minSeconds")));
					}
				} catch (JSONException e) {
					listener.onFailed(e);
					return;
				}
				listener.onSucceed(popups);
			}
		});
		return true;
	}

	public void abort() {
		aborted = true;
	}

	public int incrementPopupCount(int type) {
		// A type never counted reads 0, so its first call returns 1.
		int count = preferences.getInt(COUNT_PREFIX + type, 0) + 1;
		// commit writes synchronously, so the new count is stored before it is returned.
		preferences.edit().putInt(COUNT_PREFIX + type, count).commit();
		return count;
	}

	public Popup getStartPopup(int count) {
		for (Popup popup : popups) {
			if (popup.isDue(count)) {
				return popup;
			}
		}
		return null;
	}

	public boolean shouldPopupAtStart(Popup popup, int count) {
		if (popup == null || !popup.isDue(count)) {
			return false;
		}
		String key = TIME_PREFIX + popup.getType();
		// A type never shown is always allowed. Otherwise, with minSeconds 3600, it is allowed
		// again once an hour has passed since updateLastPopupTime. The 1000L keeps the product in
		// long.
		return !preferences.contains(key)
				|| System.currentTimeMillis() - preferences.getLong(key, 0) >= popup.getMinSeconds() * 1000L;
	}

	public void updateLastPopupTime(int type) {
		preferences.edit().putLong(TIME_PREFIX + type, System.currentTimeMillis()).commit();
	}

}
