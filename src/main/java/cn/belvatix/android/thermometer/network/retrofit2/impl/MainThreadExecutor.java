/*
 * Posts each Runnable to a Handler bound to the main Looper, so commands run later on the main
 * thread in posting order, even when execute is called from the main thread itself.
 */
package cn.belvatix.android.thermometer.network.retrofit2.impl;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs Retrofit's callbacks on the main thread, as on a phone. Retrofit picks that executor itself
 * only on a Dalvik VM, and a JVM host (Robolectric) is not one.
 */
class MainThreadExecutor implements Executor {

    /**
     * One shared instance; every use posts to the same main-thread queue.
     */
    static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
