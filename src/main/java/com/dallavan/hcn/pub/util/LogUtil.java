/*
 * Logging wrapper that writes to android Log only while the public DEBUG flag is true; i and e
 * always use the fixed tag.
 */
package com.dallavan.hcn.pub.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "hcn";
    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
