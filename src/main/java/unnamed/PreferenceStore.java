package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The library's values in the app's default SharedPreferences.
 */
public class PreferenceStore {

    /**
     * An unset Boolean comes back false, never null.
     */
    public static Object get(Context context, String key, Class type) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (type == Boolean.class) {
            return preferences.getBoolean(key, false);
        }
        return preferences.getAll().get(key);
    }

    public static void put(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
