/*
 * Tracks activity lifecycle for the whole app, but only when running in the main process, where
 * onCreate registers a single callback object. Created, state-saved and destroyed activities go to
 * ActivityStackManager. Started and stopped events adjust a shared counter whose transitions 0 to
 * 1 and 1 to 0 trigger the showApplication and gotoBackground hooks. Resume and pause write each
 * activity's visibility into a map keyed by its local class name.
 */
package com.basic.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends MultiDexApplication {
    /**
     * Activity是否显示
     */
    protected final Map<String, Boolean> activityShowMap = new HashMap<>();
    /**
     * Counts activities between onStart and onStop; it changes only on the main thread, where
     * lifecycle callbacks arrive.
     */
    private int resumedCount;

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStackManager.addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Fires on the first start from zero, e.g. launch or returning from background; during
            // a switch between two activities the new one starts before the old one stops, so the
            // count goes 1, 2, 1 and no hook fires.
            if (resumedCount == 0) {
                showApplication();
            }
            resumedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Keyed by local class name, so two instances of one activity class share a single
            // entry and the latest resume or pause wins.
            activityShowMap.put(activity.getLocalClassName(), true);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            activityShowMap.put(activity.getLocalClassName(), false);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaching zero means no activity is started, so gotoBackground runs once per trip to
            // the background.
            resumedCount--;
            if (resumedCount == 0) {
                gotoBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // The activity is passed to ActivityStackManager.addActivity here as well as at
            // creation.
            ActivityStackManager.addActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStackManager.popCurrentActivity(activity);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Secondary processes declared with android:process also create this Application; the
        // check keeps the callbacks out of them.
        if (isInCurProcess()) {
            //注册Activity的生命周期回调接口
            registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    // ---------------------------------起始进程(Java虚拟机)的判断-----------------------------------

    /**
     * 是不是在主进程
     *
     * @return boolean
     */
    public boolean isInCurProcess() {
        // A secondary process gets a name such as the package plus ":remote", which fails this
        // match; a null process name also gives false.
        return getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()));
    }

    /**
     * 取得当前进程名
     *
     * @param context 当前上下文
     * @return 当前进程名
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Scans the running processes for the one whose pid equals this process's pid.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // Reached when no running process matches the current pid.
        return null;
    }

    /**
     * application前置
     */
    protected void showApplication() {
    }

    /**
     * 回到后台
     */
    protected void gotoBackground() {
    }

    //----------------------------------------------------------------------------------------------
    //-------------------------------------------- Utils -------------------------------------------
    //----------------------------------------------------------------------------------------------

    public Map<String, Boolean> getActivityShowMap() {
        // Returns the live map itself, so callers see later updates and any changes they make.
        return activityShowMap;
    }
}
