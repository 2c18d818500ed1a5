/*
 * Draws the press effect for a host view and decides when that view's click happens. The host
 * passes in its touch events, size changes and canvas: ACTION_DOWN records the touch point and
 * shows a full-size tint while pressed, and ACTION_UP or ACTION_CANCEL starts a ripple circle that
 * grows from that point to half the view's diagonal. With a positive click delay the finger lift
 * is consumed and the host's Callback performs the click when the ripple ends.
 */
package com.ralvomex.xlibs.widget.md;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.ralvomex.xlibs.widget.md.extra.Callback;

/**
 * Press effect of the Material views: a focus colour while pressed and a ripple circle growing from
 * the touch point on release; with a click delay the click comes after the ripple.
 */
public class MaterialBackgroundDetector {
    /**
     * After setColor forces the alpha, this default turns into 0x40000000, a translucent black.
     */
    public static final int DEFAULT_COLOR = 0x1F000000;
    /**
     * Ripple length in milliseconds.
     */
    private static final int RIPPLE_DURATION = 250;

    protected final View mView;
    protected final Callback mCallback;
    /**
     * Any positive value defers the click to the end of the ripple; zero or less leaves the lift
     * to the host's own handling.
     */
    protected final int mRippleDelayClick;
    /**
     * One paint serves both the pressed tint and the ripple circle, so both share one colour.
     */
    protected Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mWidth, mHeight;
    /**
     * Half the diagonal, set by onSizeChanged; the final ripple radius. It stays 0 until the first
     * size change, so a ripple before then has nothing to draw.
     */
    protected float mViewRadius;
    protected float mRadius;
    protected float mCenterX, mCenterY;
    protected boolean mIsPressed;
    protected boolean mIsAnimation;
    /**
     * Set only by ACTION_CANCEL; keeps the ripple drawn for a cancelled touch until the animation
     * ends.
     */
    protected boolean mIsCancelAnimation;
    protected boolean mHasDrawMask;

    public MaterialBackgroundDetector(Context context, View view, Callback callback, int rippleDelayClick) {
        this.mView = view;
        this.mCallback = callback;
        this.mRippleDelayClick = rippleDelayClick;
        setColor(DEFAULT_COLOR);
    }

    public void setColor(int color) {
        // Only the red, green and blue parts of the colour are used, and the alpha is always 0x40.
        mCirclePaint.setColor(Color.argb(0x40, Color.red(color), Color.green(color), Color.blue(color)));
        // Called from the constructor too, so the host view must be passed non-null.
        mView.invalidate();
    }

    public void onSizeChanged(int w, int h) {
        mWidth = w;
        mHeight = h;
        // For a 300 × 400 view the diagonal is sqrt(90000 + 160000) = 500, so the ripple grows to
        // radius 250.
        mViewRadius = (float) Math.sqrt(w * w + h * h) / 2;
    }

    public boolean isShowFocusColor() {
        return mIsPressed;
    }

    public boolean isShowRippleAnima() {
        return mIsAnimation || mIsCancelAnimation;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsPressed = true;
                mCenterX = event.getX();
                // The ripple later grows from this point, the last place pressed.
                mCenterY = event.getY();
                // ACTION_DOWN still returns false so the host's own handler also sees the press.
                mView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mIsPressed = false;
                startRipple(mRippleDelayClick > 0);
                // With a delay, true tells the host that the lift is consumed, so the click comes
                // only from the callback at the end of the ripple.
                return mRippleDelayClick > 0;
            case MotionEvent.ACTION_CANCEL:
                mIsPressed = false;
                mIsCancelAnimation = true;
                // A cancelled touch still gets its ripple but never a click.
                startRipple(false);
                break;
        }
        return false;
    }

    /**
     * Runs the ripple; with click it then performs the click through the callback.
     */
    public void startRipple(final boolean click) {
        mIsAnimation = true;
        // Each call starts a new animator; nothing stops one already running, so overlapping
        // ripples share the same radius field.
        ValueAnimator animator = ValueAnimator.ofFloat(0, mViewRadius);
        animator.setDuration(RIPPLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (Float) animation.getAnimatedValue();
                mView.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimation = false;
                mIsCancelAnimation = false;
                mHasDrawMask = false;
                mRadius = 0;
                mView.invalidate();
                // All flags and the radius are cleared before the click, so the host is back at
                // rest when its click handlers run.
                if (click && mCallback != null) mCallback.performClickAfterAnimation();
            }
        });
        animator.start();
    }

    public void draw(Canvas canvas) {
        // A disabled host shows neither the tint nor the ripple.
        if (!mView.isEnabled()) return;
        if (isShowFocusColor()) {
            // The tint covers the whole view from 0,0 to the size last given to onSizeChanged.
            canvas.drawRect(0, 0, mWidth, mHeight, mCirclePaint);
            mHasDrawMask = true;
        }
        if (isShowRippleAnima()) {
            // Drawn with the same translucent paint, so where the tint and circle overlap the
            // colour is darker.
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mCirclePaint);
        }
    }
}
