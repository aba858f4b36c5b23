package com.mf.col.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the app's settings file once the application is created.
 */
public class PreferenceManager {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PreferenceUtils.FILE, Context.MODE_PRIVATE);
    }
}
