/*
 * Handler bound to whatever looper it is given, as BelvatixThreadPool creates it.
 */
package com.basic.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler that runs its posts on one named BelvatixThread.
 */
public class BelvatixHandler extends Handler {

    public BelvatixHandler(Looper looper) {
        super(looper);
    }
}
