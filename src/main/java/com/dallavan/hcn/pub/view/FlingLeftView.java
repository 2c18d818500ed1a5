/*
 * Row that scrolls sideways. setContentView puts the row's view into fling_content at screen
 * width, so the holder view sits off to the right. On release the scroll snaps fully open, with
 * scrollX equal to the holder width, or fully closed.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.dallavan.hcn.pub.R;

/**
 * 列表行：左滑露出右侧的删除按钮（id 为 holder），松手时停在全开或全关
 */
public class FlingLeftView extends HorizontalScrollView {
    private final FrameLayout content;
    private final View holder;

    public FlingLeftView(Context context) {
        this(context, null);
    }

    public FlingLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        LayoutInflater.from(context).inflate(R.layout.view_fling_left, this, true);
        content = (FrameLayout) findViewById(R.id.fling_content);
        holder = findViewById(R.id.holder);
    }

    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
        // Making the content as wide as the screen lets it fill the row, so the holder appears
        // only when the row is scrolled.
        content.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 收起删除按钮
     */
    public void shrink() {
        scrollTo(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Snaps at the midpoint: with a 200 px holder, scrollX 120 (> 100) opens to 200, and
            // scrollX 80 closes to 0.
            smoothScrollTo(getScrollX() > holder.getWidth() / 2 ? holder.getWidth() : 0, 0);
            // Returning true consumes the release even if the scroll view did not handle it.
            return true;
        }
        return handled;
    }
}
