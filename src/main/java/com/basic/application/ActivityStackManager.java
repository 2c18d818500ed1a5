/*
 * Keeps a process-wide stack of activities; addActivity pushes only absent ones and
 * popCurrentActivity removes one from any position.
 */
package com.basic.application;

import android.app.Activity;

import java.util.Stack;

/**
 * The activities alive in the process, newest on top; an activity is held once however often it
 * is added.
 */
public class ActivityStackManager {
    private static final Stack<Activity> activityStack = new Stack<>();

    public static void addActivity(Activity activity) {
        // Re-adding a held activity leaves its stack position unchanged.
        if (!activityStack.contains(activity)) {
            activityStack.push(activity);
        }
    }

    public static void popCurrentActivity(Activity activity) {
        activityStack.remove(activity);
    }
}
