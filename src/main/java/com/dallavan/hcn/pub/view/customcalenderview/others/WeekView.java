/*
 * Builds a single horizontal row of seven centred grey weekday labels, starting with Sunday, all
 * created in code.
 */
package com.dallavan.hcn.pub.view.customcalenderview.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 星期标题行：日 一 二 三 四 五 六
 */
public class WeekView extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (String day : WEEK) {
            TextView tv = new TextView(context);
            tv.setText(day);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12);
            tv.setTextColor(0xFF999999);
            // A zero width with weight 1 splits the row into seven equal columns, whatever the
            // width of each label's text.
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
