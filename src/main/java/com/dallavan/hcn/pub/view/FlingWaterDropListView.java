/*
 * Pull-to-refresh list that leaves horizontal drags to its rows but still intercepts vertical
 * ones.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.app.tanklib.waterdroplistview.WaterDropListView;

/**
 * 下拉刷新列表：横向滑动交给行（FlingLeftView）处理，只拦截纵向滑动
 */
public class FlingWaterDropListView extends WaterDropListView {
    /**
     * Start point of the current gesture, set on each ACTION_DOWN.
     */
    private float downX, downY;

    public FlingWaterDropListView(Context context) {
        super(context);
    }

    public FlingWaterDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Mostly horizontal movement, e.g. dx 30 and dy 10, returns false so the touched
                // row keeps the events. Equal distances go to super.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
