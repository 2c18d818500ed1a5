/*
 * Shows a one-off Toast with an optional gravity and a chosen duration.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * @param gravity  Gravity 值，0 时用默认位置
     * @param duration Toast 时长，负数时为短时
     */
    public static void showMessage(Context context, int gravity, String msg, int duration) {
        // Any negative duration, such as -1, becomes LENGTH_SHORT; other values go to Toast
        // unchanged.
        Toast toast = Toast.makeText(context, msg, duration < 0 ? Toast.LENGTH_SHORT : duration);
        // A non-zero gravity places the toast with zero x and y offsets.
        if (gravity != 0) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
