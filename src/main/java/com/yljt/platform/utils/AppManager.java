/*
 * Process-wide registry of live activities. Each activity adds itself on create and removes itself
 * on destroy. finishAllActivity finishes every activity not already finishing, then empties the
 * registry.
 */
package com.yljt.platform.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps the open activities so that the app can close them all at once.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // Iterating a copy keeps the loop separate from any removeActivity call made on the stack
        // while it runs.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
