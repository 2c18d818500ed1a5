/*
 * Keeps a process-wide stack of activities, oldest first, that callers push with add and pop with
 * remove, and finishes groups of them by class. Matching goes through activityIsKindOfClazz, which
 * accepts the class or any subclass. The pop and finish methods gather their targets first and
 * only then finish and remove them, so the list does not change while it is being indexed.
 */
package com.ralvomex.ylibs.core.cache;

import android.app.Activity;
import android.content.Context;

import com.ralvomex.ylibs.core.bridge.IntentHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager implements ActivityManagerImpl {
    private static ActivityManager ourInstance = new ActivityManager();
    /**
     * Static and shared by every caller of the singleton; entries leave it only through remove or
     * the pop and finish methods.
     */
    private static List<Activity> viewManager = new ArrayList<Activity>();

    public static ActivityManager getInstance() {
        return ourInstance;
    }

    private ActivityManager() {
    }

    @Override
    public void add(Activity act) {
        viewManager.add(act);
    }

    @Override
    public List<Activity> getAllActivity() {
        return viewManager;
    }

    @Override
    public void remove(Activity act) {
        viewManager.remove(act);
    }

    @Override
    public boolean activityIsKindOfClazz(Activity activity, Class<? extends Activity> clazz) {
        Class tempClazz = activity.getClass();
        boolean isKindOf = false;
        // Walks up the superclass chain and stops at Activity, so passing Activity.class itself
        // never matches.
        while (tempClazz != Activity.class) {
            if (tempClazz == clazz) {
                isKindOf = true;
                break;
            }
            tempClazz = tempClazz.getSuperclass();
        }
        return isKindOf;
    }

    @Override
    public boolean popToActivity(Context mCtx, Class<? extends Activity> clazz) {
        if (clazz == null) {
            return false;
        }
        int len = viewManager.size();
        Activity activity;
        ArrayList<Activity> tempList = new ArrayList<>();
        boolean hasFindView = false;
        // Scans from the top and collects each activity above the first match; for [A, B, C, D],
        // popping to B finishes D and C and leaves [A, B].
        for (int i = len - 1; i >= 0; i--) {
            activity = viewManager.get(i);
            if (activityIsKindOfClazz(activity, clazz)) {
                hasFindView = true;
                break;
            }
            tempList.add(activity);
        }
        // With no match, the target class is opened and every tracked activity is then finished.
        if (!hasFindView) {
            //如果没有找到
            IntentHelper.openClass(mCtx, clazz);
        }
        for (Activity perform : tempList) {
            perform.finish();
            viewManager.remove(perform);
        }
        return true;
    }

    @Override
    public boolean popToRootActivity() {
        int len = viewManager.size();
        Activity activity;
        ArrayList<Activity> tempList = new ArrayList<>();
        // Stops before index 0, so only the oldest entry survives.
        for (int i = len - 1; i > 0; i--) {
            activity = viewManager.get(i);
            tempList.add(activity);
        }
        for (Activity perform : tempList) {
            perform.finish();
            viewManager.remove(perform);
        }
        return true;
    }

    @Override
    public boolean finishAllExcept(Class<? extends Activity> clazz) {
        int len = viewManager.size();
        Activity activity;
        Activity exceptActivity = null;
        // Because the scan runs from the top, exceptActivity ends as the lowest matching entry,
        // and it is the only one put back after the clear.
        for (int i = len - 1; i >= 0; i--) {
            activity = viewManager.get(i);
            if (clazz != null && activityIsKindOfClazz(activity, clazz)) {
                exceptActivity = activity;
            } else {
                activity.finish();
            }
        }
        viewManager.clear();
        if (exceptActivity != null) {
            viewManager.add(exceptActivity);
        }
        return true;
    }

    @Override
    public List<Activity> findActivities(Class<? extends Activity> clazz) {
        int len = viewManager.size();
        Activity activity;
        List<Activity> list = new ArrayList<>();
        // Results come newest first.
        for (int i = len - 1; i >= 0; i--) {
            activity = viewManager.get(i);
            if (clazz != null && activityIsKindOfClazz(activity, clazz)) {
                list.add(activity);
            }
        }
        return list;

    }

    @Override
    public Activity findPreActivity(Activity currActivity) {
        if(currActivity!=null) {
            int len = viewManager.size();
            Activity activity;
            for (int i = len - 1; i >= 0; i--) {
                activity = viewManager.get(i);
                // Compares by identity and returns the entry just below; null when it is the
                // oldest entry or is not tracked.
                if (activity == currActivity) {
                    return i - 1 >= 0 ? viewManager.get(i - 1):null;
                }
            }
            return null;
        }
        else {
            return null;
        }
    }
}
