/*
 * Static helpers that test the app's debuggable flag, switch the app's locale and build a view
 * intent for a URL.
 */
package com.ixdalio.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;

import java.util.Locale;

public class AppUtil {

	public static boolean isIdmobileDevice(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Applies a language such as "ja_JP" to the context's resources and to the default Locale.
	 */
	public static void setLocale(Context context, String language) {
		if (language == null) {
			return;
		}

		String[] parts = language.split("_");
		// "ja_JP" splits into language ja and country JP; a string with no underscore, such as
		// "ja", gives a language-only Locale.
		Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		Locale.setDefault(locale);

		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.setLocale(locale);
		// Both the JVM default and the resources' configuration change, so later formatting and
		// string lookups both use the new locale.
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	public static Intent getUrlIntent(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

}
