/*
 * Forwards status-bar and density calls to the com.mf.col.util helpers. immersive and darkMode go
 * to that package's StatusBarUtil, which shares this class's simple name and so is called by its
 * full name; the height comes from ScreenUtil and dp conversion from DensityUtil.
 */
package com.mf.utils;

import android.app.Activity;
import android.content.Context;

import com.mf.col.util.DensityUtil;
import com.mf.col.util.ScreenUtil;

/**
 * Status bar helpers for the base screens.
 */
public class StatusBarUtil {
    public static void immersive(Activity activity) {
        com.mf.col.util.StatusBarUtil.immersive(activity);
    }

    public static void darkMode(Activity activity, boolean dark) {
        com.mf.col.util.StatusBarUtil.darkMode(activity, dark);
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil.getStatusBarHeight(context);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
