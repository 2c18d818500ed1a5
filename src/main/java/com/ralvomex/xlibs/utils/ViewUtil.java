/*
 * Converts dp to pixels, reads the screen and status-bar sizes from resources, and puts a drawable
 * above a TextView's text.
 */
package com.ralvomex.xlibs.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class ViewUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds a positive value to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Height of the status bar from the platform dimension, 0 when it has none.
     */
    public static int getStateBarHeight(Context context) {
        // Looks the dimension up by name in the platform package; an id of 0 means it isn't there,
        // and then 0 is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setDrawableToTextTop(Context context, int resId, TextView view) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // Replaces all four sides, so any left, right or bottom drawable is removed; a null
        // drawable also clears the top.
        view.setCompoundDrawables(null, drawable, null, null);
    }
}
