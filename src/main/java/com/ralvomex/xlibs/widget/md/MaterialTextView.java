/*
 * A TextView that hands its touches, size changes and drawing to a MaterialBackgroundDetector and
 * acts as its Callback, so the click follows the ripple.
 */
package com.ralvomex.xlibs.widget.md;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralvomex.xlibs.widget.md.extra.Callback;

/**
 * TextView with the Material press ripple; the click is performed after the ripple.
 */
public class MaterialTextView extends TextView implements Callback {
    private MaterialBackgroundDetector mDetector;

    public MaterialTextView(Context context) {
        this(context, null);
    }

    public MaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A delay of 1 makes the detector consume the finger lift and click only through
        // performClickAfterAnimation.
        mDetector = new MaterialBackgroundDetector(context, this, this, 1);
        setClickable(true);
    }

    /**
     * Sets the colour of the press effect.
     */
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
        // When the lift is consumed the superclass misses it, so the pressed state is cleared
        // here.
        if (isEnabled() && mDetector.onTouchEvent(event)) {
            setPressed(false);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn after the text, so the tint and ripple lie over it.
        super.onDraw(canvas);
        mDetector.draw(canvas);
    }

    @Override
    public void performClickAfterAnimation() {
        performClick();
    }
}
