/*
 * Sets status-bar colour or translucency on an Activity's window, depending on the API level, and
 * hides the soft keyboard for an EditText.
 */
package com.dallavan.hcn.pub.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class WindowUtil {

    public static void setImmerse(Activity activity, boolean immerse) {
        // -1 keeps the theme colour and leads to the translucent branch.
        setImmerse(activity, immerse, -1);
    }

    /**
     * 沉浸式状态栏
     *
     * @param color 状态栏颜色，-1 时保持主题的颜色
     */
    public static void setImmerse(Activity activity, boolean immerse, int color) {
        // Below KitKat, or when immerse is false, the window is left as it is.
        if (!immerse || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        // -1 is also the packed int for opaque white (0xFFFFFFFF), so white takes the translucent
        // path here. On Lollipop and above, any other colour is painted by the window behind the
        // bar.
        if (color != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else {
            // On KitKat, or with colour -1, the bar becomes translucent and content draws under
            // it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏颜色
     */
    public static void setTitlecColor(Activity activity, int color) {
        // Does nothing below Lollipop, where setStatusBarColor does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void hideSoftKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the window token of the EditText; a flags value of 0 asks for a plain hide.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
