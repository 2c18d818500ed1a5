/*
 * Single-line TextView that refits whenever its width or text changes. It starts from the size it
 * was created with and shrinks one pixel at a time until the text fits between the paddings or
 * reaches a floor of MIN_TEXT_SIZE sp.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字过长时缩小字号以放进一行
 */
public class AutoScaleTextView extends TextView {
    /**
     * In sp; refit converts it to px with scaledDensity.
     */
    private static final float MIN_TEXT_SIZE = 8;
    /**
     * Size in px taken at construction. Every refit starts from it, so text that gets shorter
     * grows back.
     */
    private float preferredTextSize;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferredTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before layout getWidth() is 0 and refit returns early; onSizeChanged fits the text
        // later.
        refit(getWidth());
    }

    private void refit(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available <= 0 || preferredTextSize <= 0) {
            return;
        }
        // A copy, so trial sizes never change the paint used for drawing.
        Paint paint = new Paint(getPaint());
        float size = preferredTextSize;
        paint.setTextSize(size);
        // With scaledDensity 3 the floor is 8 * 3 = 24 px. The loop stops there even if the text
        // still overflows.
        float min = MIN_TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity;
        while (size > min && paint.measureText(getText().toString()) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Uses the PX unit because size is already in pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
