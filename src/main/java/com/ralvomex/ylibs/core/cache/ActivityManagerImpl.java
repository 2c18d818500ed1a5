/*
 * Declares how activities are tracked: add and remove maintain the stack, the find methods look
 * activities up by class or find the one below a given activity, and the pop and finish methods
 * unwind it.
 */
package com.ralvomex.ylibs.core.cache;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * The stack of live activities, oldest first.
 */
public interface ActivityManagerImpl {
    void add(Activity act);

    List<Activity> getAllActivity();

    void remove(Activity act);

    boolean activityIsKindOfClazz(Activity activity, Class<? extends Activity> clazz);

    /**
     * Finishes every activity above the newest one of clazz; opens clazz when there is none.
     */
    boolean popToActivity(Context mCtx, Class<? extends Activity> clazz);

    boolean popToRootActivity();

    boolean finishAllExcept(Class<? extends Activity> clazz);

    List<Activity> findActivities(Class<? extends Activity> clazz);

    Activity findPreActivity(Activity currActivity);
}
