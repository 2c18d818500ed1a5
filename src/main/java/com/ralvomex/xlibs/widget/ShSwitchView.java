/*
 * A two-state switch drawn by hand. A click toggles the state through setOn, which redraws and
 * notifies the listener; onMeasure gives a default size and onDraw paints a rounded track with a
 * white knob at the left (off) or right (on) end.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a track with a knob; a click toggles it and tells the listener.
 */
public class ShSwitchView extends View {
    private boolean mOn;
    private OnSwitchStateChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without clickable, taps would never reach performClick and the switch couldn't toggle.
        setClickable(true);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.mListener = listener;
    }

    public boolean isOn() {
        return mOn;
    }

    public void setOn(boolean on) {
        // Setting the state it already has does nothing, so the listener hears only real changes.
        if (mOn == on) return;
        mOn = on;
        invalidate();
        // Fires for calls from code as well as for clicks.
        if (mListener != null) mListener.onSwitchStateChange(on);
    }

    @Override
    public boolean performClick() {
        // The state flips before the superclass runs the click listener, so that listener already
        // sees the new state.
        setOn(!mOn);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 50 × 30 dp; resolveSize keeps an exact size from the parent and caps the
        // default at an at-most limit.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        mRect.set(0, 0, w, h);
        mPaint.setColor(mOn ? Color.parseColor("#4CD864") : Color.parseColor("#E5E5E5"));
        // A corner radius of half the height makes the track's ends semicircles.
        canvas.drawRoundRect(mRect, h / 2f, h / 2f, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob is 2 px smaller in radius than the track's end, leaving a thin ring of track
        // colour around it.
        float r = h / 2f - 2;
        // The knob centre is half a height from either end: at w = 100 and h = 60 it sits at x =
        // 30 when off and x = 70 when on, radius 28.
        canvas.drawCircle(mOn ? w - h / 2f : h / 2f, h / 2f, r, mPaint);
    }

    @Override
    public CharSequence getContentDescription() {
        CharSequence cd = super.getContentDescription();
        // A description set on the view wins; otherwise the current state is read out as "on" or
        // "off".
        return cd != null ? cd : (mOn ? "on" : "off");
    }
}
