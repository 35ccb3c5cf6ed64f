package com.example.lib_base.ui.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Live HBaseActivity instances (added in onCreate, removed in onDestroy), so a screen can close the
 * whole back stack behind it.
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every collected activity that is not already finishing and empties the list.
     */
    public static synchronized void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
