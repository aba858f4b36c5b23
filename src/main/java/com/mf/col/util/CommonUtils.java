/*
 * Reads the most recent running task from ActivityManager and returns the class name of its top
 * activity.
 */
package com.mf.col.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class CommonUtils {
    /** Class name of the top activity of this app's task, "" when unknown. */
    @SuppressWarnings("deprecation")
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task is asked for. A missing service, a null or empty list, or a task without
        // topActivity each give "".
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return "";
        }
        ComponentName top = tasks.get(0).topActivity;
        return top == null ? "" : top.getClassName();
    }
}
