/*
 * Reads return an empty string for a missing key, and callers treat that as unset.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept as text in one SharedPreferences file.
 */
public class PrefsHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getSettings(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveSettings(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getSettings call
        // right after already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The setting as a number, 0 when unset.
     */
    public static int getLocation(Context context, String key) {
        String value = getSettings(context, key);
        // A stored value that is not an integer makes parseInt throw.
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
