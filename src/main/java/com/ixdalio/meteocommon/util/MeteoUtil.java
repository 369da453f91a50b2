/*
 * Picks the app's language string, which AppUtil.setLocale can split back into a language and a
 * country.
 */
package com.ixdalio.meteocommon.util;

import android.content.Context;

import com.ixdalio.meteocommon.Config;

public class MeteoUtil {

    /**
     * The app's language, such as "ja_JP"; the device's while Config.DEFAULT_LANGUAGE is not set.
     */
    public static String getLanguage(Context context) {
        if (Config.DEFAULT_LANGUAGE != null) {
            return Config.DEFAULT_LANGUAGE;
        }
        // The first of the device's preferred locales, rendered by Locale.toString in forms such
        // as ja_JP or en.
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }

}
