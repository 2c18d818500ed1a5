// Stand-in for the social share SDK's log helper (com.umeng.socialize.utils.Log), which no registry serves.
package com.umeng.socialize.utils;

/** Writes to the Android log. */
public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
