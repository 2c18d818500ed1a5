/*
 * Compares the running SDK level with KitKat at call time; keeps no state.
 */
package com.ralvomex.ylibs.utils;

import android.os.Build;

public class ApiUtils {

    /** Android 4.4 or later. */
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
