/*
 * RelativeLayout that hands its own touch events to a listener.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 把落在本布局（列表外围）上的触摸事件转给监听者
 */
public class OutlineRelativeLayout extends RelativeLayout {

    public interface OnTouch {
        void onTouch(MotionEvent event);
    }

    private OnTouch onTouch;

    public OutlineRelativeLayout(Context context) {
        super(context);
    }

    public OutlineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouch(OnTouch onTouch) {
        this.onTouch = onTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a listener set, every event reaching this layout is passed on and consumed. Taking
        // ACTION_DOWN means the rest of the gesture also comes here. Only touches no child
        // consumed get this far.
        if (onTouch != null) {
            onTouch.onTouch(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
