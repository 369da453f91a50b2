// Stand-in for androidx.preference, which no registry reachable here serves: the default
// preferences are those of android.preference.PreferenceManager.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }
}
