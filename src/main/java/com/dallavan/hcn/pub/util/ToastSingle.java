/*
 * Keeps one shared Toast, so each new message cancels the one still showing before its own
 * appears.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 同一时间只显示一个 Toast，新的文字替换旧的
 */
public class ToastSingle {
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        // Passing the application context keeps the static field from holding on to the caller's
        // Activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
