/*
 * Wraps android.util.Log so that info, warning and error messages are written only while the
 * shared static debug switch is on; the one-argument forms log under the fixed tag.
 */
package com.ralvomex.xlibs.utils;

import android.util.Log;

/**
 * android.util.Log behind a debug switch.
 */
public class LogCat {
    private static final String TAG = "LogCat";
    /**
     * Static and shared by every caller in the process; it starts true, so messages are written
     * until setDebug(false) is called.
     */
    private static boolean debug = true;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // Concatenating with "" turns a null message into the text "null" before it reaches Log;
        // the other methods do the same.
        if (debug) Log.i(tag, "" + msg);
    }

    public static void w(String msg) {
        if (debug) Log.w(TAG, "" + msg);
    }

    public static void e(String msg) {
        if (debug) Log.e(TAG, "" + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (debug) Log.e(tag, "" + msg, tr);
    }
}
