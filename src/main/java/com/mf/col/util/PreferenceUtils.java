/*
 * Reads and writes string, int and boolean settings in one private preferences file. Every call
 * opens the file through the given context, so it needs no prior setup.
 */
package com.mf.col.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one preferences file. Works with whatever context it is handed, a base
 * context inside attachBaseContext included.
 */
public class PreferenceUtils {
    /**
     * PreferenceManager.init opens this same file name, so both classes see the same settings.
     */
    public static final String FILE = "com.mf.col.config";

    private static SharedPreferences prefs(Context context) {
        // Android keeps one SharedPreferences instance per file name in the process, so calling
        // this each time does not reread the file.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a get right
        // after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        // A key that holds a value of another type makes getInt throw ClassCastException instead
        // of returning the default.
        return prefs(context).getInt(key, defValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
