package com.mf.col.util;

import android.app.Activity;

/**
 * Status bar text colour by page style: dark mode is dark text (on a light page), light mode is
 * light text (on a dark page).
 */
public class StatusBarUtil2 {
    public static void setDarkMode(Activity activity) {
        StatusBarUtil.darkIcons(activity, true);
    }

    public static void setLightMode(Activity activity) {
        StatusBarUtil.darkIcons(activity, false);
    }
}
