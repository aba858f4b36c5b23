package com.mf.col.util;

import android.app.Activity;

/**
 * Status bar icon colour by page style: dark icons on a light bar, light icons on a dark bar.
 */
public class StatusBarUtil2 {
    public static void setDarkMode(Activity activity) {
        StatusBarUtil.darkMode(activity, true);
    }

    public static void setLightMode(Activity activity) {
        StatusBarUtil.darkMode(activity, false);
    }
}
