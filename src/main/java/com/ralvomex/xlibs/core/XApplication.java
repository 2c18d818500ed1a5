/*
 * Application subclass that stores itself in a static field when it is created. It also sets up
 * the HTTP layer and turns on logging for Logger, LogCat and BaseOkHttp from a single flag. It
 * hands out rising notification ids from a static counter, which clearNotify cancels and resets.
 */
package com.ralvomex.xlibs.core;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.ralvomex.xlibs.core.logger.LogLevel;
import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OkHttpCore;
import com.ralvomex.xlibs.utils.LogCat;

public class XApplication extends Application {
    private static XApplication instance;
    private static int notifyId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //OkHttp 初始化
        OkHttpCore.init(this);

        /****有关于debug模式的控制*******/
        Boolean logerOpen = true;
        // One logerOpen flag drives all three log switches so they stay in step; false would give
        // LogLevel.NONE and turn the other two off.
        Logger.init().logLevel(logerOpen ? LogLevel.FULL : LogLevel.NONE);
        LogCat.setDebug(logerOpen);
        BaseOkHttp.DEBUG = logerOpen;
        /*****************************/
    }

    /**
     * Null until onCreate has run.
     */
    public static XApplication getInstance() {
        return instance;
    }

    /**
     * Increments before returning, so the first id is 1, and ids keep growing until clearNotify
     * sets the counter back to 0.
     */
    public static int getNotifyId() {
        notifyId = notifyId + 1;
        return notifyId;
    }

    public void clearNotify() {
        NotificationManager mNM = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted under the last id handed out, then restarts numbering so
        // the next getNotifyId returns 1.
        mNM.cancel(notifyId);
        notifyId = 0;
    }
}
