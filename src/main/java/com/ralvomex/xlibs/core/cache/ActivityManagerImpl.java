/*
 * Contract only, with no logic here: a register of live activities that are added and removed one
 * by one, searched by class or by the activity before a given one, and unwound to a class, to the
 * root, or to all but one class.
 */
package com.ralvomex.xlibs.core.cache;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * The activity stack operations that ActivityManager keeps and base activities hand on.
 */
public interface ActivityManagerImpl {
    void add(Activity act);

    void remove(Activity act);

    List<Activity> getAllActivity();

    boolean activityIsKindOfClazz(Activity act, Class<? extends Activity> clazz);

    boolean popToActivity(Context mCtx, Class<? extends Activity> clazz);

    boolean popToRootActivity();

    boolean finishAllExcept(Class<? extends Activity> clazz);

    List<Activity> findActivities(Class<? extends Activity> clazz);

    Activity findPreActivity(Activity currActivity);
}
