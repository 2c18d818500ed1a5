/*
 * Each check is true on the named platform version or any newer one, comparing
 * Build.VERSION.SDK_INT against that version code.
 */
package com.ralvomex.xlibs.utils;

import android.os.Build;

/**
 * Checks of the running platform version.
 */
public class ApiUtils {

    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLolinpop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
