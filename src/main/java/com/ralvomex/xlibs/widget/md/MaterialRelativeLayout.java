/*
 * A RelativeLayout that hands its touches, size changes and drawing to a
 * MaterialBackgroundDetector and acts as that detector's Callback, so a tap's click is performed
 * only after the ripple.
 */
package com.ralvomex.xlibs.widget.md;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ralvomex.xlibs.widget.md.extra.Callback;

/**
 * RelativeLayout with the Material press ripple; the click is performed after the ripple.
 */
public class MaterialRelativeLayout extends RelativeLayout implements Callback {
    private MaterialBackgroundDetector mDetector;

    public MaterialRelativeLayout(Context context) {
        this(context, null);
    }

    public MaterialRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is both the drawn view and the callback; a delay of 1 is enough to make the
        // detector hold the click until the ripple ends.
        mDetector = new MaterialBackgroundDetector(context, this, this, 1);
        // ViewGroups set no-draw by default; clearing it lets the layout's own drawing pass run.
        setWillNotDraw(false);
        setClickable(true);
    }

    public void setMaterialBackgroundDetector(int color) {
        mDetector.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDetector.onSizeChanged(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector consumes the lift, the superclass never sees it, so the pressed state
        // it set on ACTION_DOWN is cleared here.
        if (isEnabled() && mDetector.onTouchEvent(event)) {
            setPressed(false);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The effect is drawn after the children, so it lies over them.
        super.dispatchDraw(canvas);
        mDetector.draw(canvas);
    }

    @Override
    public void performClickAfterAnimation() {
        // Reached from the detector at the end of the ripple; runs the click listener set on this
        // layout.
        performClick();
    }
}
