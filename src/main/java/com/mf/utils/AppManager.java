/*
 * Keeps one shared list of weak references to the activities passed to addActivity, so the list
 * never keeps an activity alive. Both methods lock on the single instance. finishAllActivity
 * finishes each activity still reachable and then empties the list.
 */
package com.mf.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, to finish them all at once.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void finishAllActivity() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            // Cleared references and activities already finishing are skipped, so an activity
            // added twice is finished only once.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
