/*
 * TextView that cycles through an adapter's texts. setDataSetAdapter shows item 0, and run()
 * schedules roll every INTERVAL ms; each tick advances index and schedules the next one. Detaching
 * cancels the pending tick, and reattaching resumes it if run() was ever called.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dallavan.hcn.pub.adapter.DataSetAdapter;

/**
 * 竖向轮播文字：run() 后每隔 3 秒换下一条
 */
public class VerticalRollingTextView extends TextView {
    /**
     * Delay in ms before the first change and between later changes.
     */
    private static final long INTERVAL = 3000;
    private DataSetAdapter<?> adapter;
    private int index;
    private boolean running;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            // With no items the chain stops and is not rescheduled; only run() or a reattach
            // starts it again.
            if (adapter == null || adapter.getItemCount() == 0) {
                return;
            }
            // The index wraps around: with 3 items, index 2 becomes (2 + 1) % 3 = 0.
            index = (index + 1) % adapter.getItemCount();
            setText(adapter.getText(index));
            postDelayed(this, INTERVAL);
        }
    };

    public VerticalRollingTextView(Context context) {
        super(context);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter must be non-null. This resets to the first item but neither starts nor stops
     * rolling.
     */
    public void setDataSetAdapter(DataSetAdapter<?> adapter) {
        this.adapter = adapter;
        index = 0;
        setText(adapter.getItemCount() > 0 ? adapter.getText(0) : "");
    }

    public void run() {
        // Dropping any pending tick first stops repeated calls from running two chains at once.
        removeCallbacks(roll);
        // Stays true after detach, so onAttachedToWindow can resume rolling.
        running = true;
        postDelayed(roll, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(roll);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            run();
        }
    }
}
