/*
 * Draws a vertical line whose end grows from startY toward endY over duration ms. start() animates
 * progress from 0 to 1 and invalidates on each frame. onDraw converts the ends from window
 * coordinates into this view's own coordinates.
 */
package com.dallavan.hcn.pub.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

/**
 * 引导页的竖线：从起点到终点逐渐画出
 */
public class LineView extends View {
    /** 自上而下 */
    public static final int DOWN = 2;
    /** 自下而上 */
    public static final int UP = 1;
    /**
     * White, 2 dp thick; the constructor sets both.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * null means always redraw.
     */
    private Fragment fragment;
    private int direction = DOWN;
    private int startY, endY;
    private int duration = 1000;
    /**
     * Stays at 1 after the animation ends, so later redraws show the whole line.
     */
    private float progress;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * 所在的界面，界面移除后不再绘制
     */
    public void setActivity(Fragment fragment) {
        // Once the fragment is no longer added, frames stop invalidating, but progress still
        // advances.
        this.fragment = fragment;
    }

    /**
     * @param direction UP 或 DOWN
     * @param startY    起点（窗口坐标）
     * @param endY      终点（窗口坐标）
     */
    public void setY(int direction, int startY, int endY) {
        // Both points are window coordinates. An endY above startY makes the line grow upward,
        // because endY - startY is then negative.
        this.direction = direction;
        this.startY = startY;
        this.endY = endY;
    }

    /**
     * Read when start() builds the animator, so call it before start().
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Each call builds a new animator; an earlier one that is still running keeps writing progress
     * too.
     */
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                if (fragment == null || fragment.isAdded()) {
                    invalidate();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] xy = new int[2];
        getLocationInWindow(xy);
        // Example: view top at window y 300, startY 500, endY 900, progress 0.5 gives from = 200
        // and to = 200 + 400 * 0.5 = 400.
        float from = startY - xy[1];
        float to = from + (endY - startY) * progress;
        // Drawn at the horizontal centre of the view.
        canvas.drawLine(getWidth() / 2f, from, getWidth() / 2f, to, paint);
    }
}
