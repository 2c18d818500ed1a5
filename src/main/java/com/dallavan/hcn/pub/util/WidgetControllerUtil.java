/*
 * Measures a view's natural height and positions a view through the margins of its layout params.
 */
package com.dallavan.hcn.pub.util;

import android.view.View;
import android.view.ViewGroup;

public class WidgetControllerUtil {

    /**
     * 测量控件高度（尚未布局时也可取）
     */
    public static int getHeight(View view) {
        // UNSPECIFIED with size 0 lets the view take its natural size on both axes, so this works
        // before layout. It overwrites the view's measured size until the next layout pass.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    /**
     * 以左、上边距把控件放到 (x, y)
     */
    public static void setLayout(View view, int x, int y) {
        // The parent must use MarginLayoutParams, or this cast throws ClassCastException.
        // setLayoutParams then requests a new layout.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
    }

    public static void setLayoutX(View view, int x) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = x;
        view.setLayoutParams(params);
    }
}
