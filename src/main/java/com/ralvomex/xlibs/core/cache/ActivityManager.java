/*
 * Singleton that keeps a static list of activities in the order they were added, used as a back
 * stack with the newest entry at the end. add and remove also pass each change on to
 * AIJKMallconfig, while the pop and finish methods change only the local list. The pop and find
 * methods walk the list from the end backward. They match entries by class through
 * activityIsKindOfClazz, which climbs the superclass chain. An activity is seen here only if it
 * was registered with add.
 */
package com.ralvomex.xlibs.core.cache;

import android.app.Activity;
import android.content.Context;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.utils.LogCat;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager implements ActivityManagerImpl {
    private static ActivityManager ourInstance = new ActivityManager();
    private static List<Activity> viewManager = new ArrayList<Activity>();

    public static ActivityManager getInstance() {
        return ourInstance;
    }

    private ActivityManager() {
    }

    @Override
    public void add(Activity act) {
        viewManager.add(act);
        /**
         * 添加activity
         */
        AIJKMallconfig.getInstance().addActivity(act);
    }

    @Override
    public List<Activity> getAllActivity() {
        return viewManager;
    }

    @Override
    public void remove(Activity act) {
        viewManager.remove(act);
        /**
         * 移除activity
         */
        AIJKMallconfig.getInstance().remove(act);
    }

    /**
     * 判断activity 和 其实例对象是否存在继承关系
     */
    @Override
    public boolean activityIsKindOfClazz(Activity activity, Class<? extends Activity> clazz) {
        Class<?> tempClazz = activity.getClass();
        // Stops at Activity itself, so Activity.class never matches. For example, with a class
        // extending BaseActivity, clazz BaseActivity matches on the second step up the chain.
        while (tempClazz != Activity.class) {
            if (tempClazz == clazz) {
                return true;
            }
            tempClazz = tempClazz.getSuperclass();
        }
        return false;
    }

    @Override
    public boolean popToActivity(Context mCtx, Class<? extends Activity> clazz) {
        if (clazz != null) {
            int len = viewManager.size();
            boolean hasFindView = false;
            Activity activity = null;
            // Entries above the target are gathered first and finished after the scan, so the list
            // is not changed while it is indexed. For [A,B,C] with clazz A, C and B are finished
            // and A is left on top.
            List<Activity> tempList = new ArrayList<Activity>();
            for (int i = len - 1; i >= 0; i--) {
                activity = viewManager.get(i);
                if (activityIsKindOfClazz(activity, clazz)) {
                    hasFindView = true;
                    break;
                } else {
                    tempList.add(activity);
                }
            }
            // With no match, every entry was gathered, so the target class is opened before all
            // existing activities are finished.
            if (!hasFindView) {
                IntentHelper.openClass(mCtx, clazz);
            }
            for (Activity a : tempList) {
                a.finish();
                viewManager.remove(a);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean popToRootActivity() {
        int len = viewManager.size();
        List<Activity> tempList = new ArrayList<Activity>();
        // Stops at index 1, so the first activity added stays. For [A,B,C] it finishes C and then
        // B.
        for (int i = len - 1; i > 0; i--) {
            Activity activity = viewManager.get(i);
            tempList.add(activity);
        }
        for (Activity a : tempList) {
            a.finish();
            viewManager.remove(a);
        }

        return true;
    }

    /**
     * 关闭所有Activity 并且排除 其中某个子类
     */
    @Override
    public boolean finishAllExcept(Class<? extends Activity> clazz) {
        int len = viewManager.size();
        Activity exceptActivity = null;
        for (int i = len - 1; i >= 0; i--) {
            Activity activity = viewManager.get(i);
            // When several entries match, the scan ends on the lowest index, so the earliest-added
            // match is the one kept. A null clazz finishes everything.
            if (clazz != null && activityIsKindOfClazz(activity, clazz)) {
                exceptActivity = activity;
            } else {
                LogCat.i("finish activity=" + activity);
                activity.finish();
            }
        }
        // The list is cleared and rebuilt rather than edited one entry at a time, which leaves at
        // most the excepted activity.
        viewManager.clear();
        if (exceptActivity != null) {
            viewManager.add(exceptActivity);
        }
        return true;
    }


    /**
     * 根据所给的activity clazz 属性 找到 当前子类的集合
     */
    @Override
    public List<Activity> findActivities(Class<? extends Activity> clazz) {
        int len = viewManager.size();
        List<Activity> list = new ArrayList<Activity>();
        // Results come back newest first.
        for (int i = len - 1; i >= 0; i--) {
            Activity activity = viewManager.get(i);
            if (clazz != null && activityIsKindOfClazz(activity, clazz)) {
                list.add(activity);
            }
        }
        return list;
    }

    @Override
    public Activity findPreActivity(Activity currActivity) {
        if (currActivity != null) {
            int len = viewManager.size();
            Activity activity = null;
            for (int i = len - 1; i >= 0; i--) {
                Activity current = viewManager.get(i);
                // Compared by identity. The result is null when the activity is the first entry or
                // is not in the list.
                if (current == currActivity) {
                    if (i - 1 >= 0) {
                        activity = viewManager.get(i - 1);
                    } else {
                        activity = null;
                    }
                    break;
                }
            }
            return activity;
        } else {
            return null;
        }
    }
}
