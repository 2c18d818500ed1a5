/*
 * Static helpers for view setup and screen metrics; each reads from the given context's resources
 * at call time.
 */
package com.ralvomex.ylibs.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

public class ViewUtil {

    /**
     * Puts the drawable above the text, at its own size.
     */
    public static void setDrawableToTextTop(Context context, int drawableId, TextView textView) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // A drawable with empty bounds shows nothing through setCompoundDrawables, so the bounds
        // are first set to the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Height of the status bar in pixels, 0 when the system does not say.
     */
    public static int getStateBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The id is looked up by name in the android package at runtime, and getIdentifier gives 0
        // for an unknown name.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
