/*
 * Paints the status bar in the library's action bar colour; on versions before Lollipop nothing
 * happens.
 */
package com.basic.activity;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.app.tanklib.R;

/**
 * Colours the status bar (Android 5.0 and later) with the title bar colour.
 */
public class SystemBarUtils {

    public static void setSystemBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window ignores setStatusBarColor.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.tanklib_actionbar_bg));
        }
    }
}
