// Stand-in for com.aitangba:swipeback (not served by any registry): keeps the stack of live
// activities, so the swipe helper knows whether there is a screen to go back to.
package com.aitangba.swipeback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    private static ActivityLifecycleHelper instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityLifecycleHelper() {
    }

    /** The one helper; register it with Application.registerActivityLifecycleCallbacks. */
    public static synchronized ActivityLifecycleHelper build() {
        if (instance == null) {
            instance = new ActivityLifecycleHelper();
        }
        return instance;
    }

    /** True once build() has been called (the stack is being kept). */
    static synchronized boolean isTracking() {
        return instance != null;
    }

    public static Activity getLatestActivity() {
        ActivityLifecycleHelper helper = instance;
        if (helper == null || helper.activities.isEmpty()) return null;
        return helper.activities.get(helper.activities.size() - 1);
    }

    /** The activity under the given one, or null when it is the first (or not tracked). */
    public static Activity getPreviousActivity(Activity activity) {
        ActivityLifecycleHelper helper = instance;
        if (helper == null) return null;
        int index = helper.activities.indexOf(activity);
        return index > 0 ? helper.activities.get(index - 1) : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
