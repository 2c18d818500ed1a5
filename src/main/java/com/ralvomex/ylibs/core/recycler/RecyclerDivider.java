/*
 * Reserves a strip of mSize pixels under every row in getItemOffsets and paints that strip in
 * onDraw, so the offset and the drawing always use the same size.
 */
package com.ralvomex.ylibs.core.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line under each row of a vertical list, indented by marginLeft.
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private int mSize = 1;
    private int mMarginLeft;

    public RecyclerDivider setColor(int color) {
        mPaint.setColor(color);
        return this;
    }

    /** Thickness in pixels. */
    public RecyclerDivider setSize(int size) {
        mSize = size;
        return this;
    }

    public RecyclerDivider setMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line runs from the list's left padding plus the margin to its right padding: width
        // 1080, paddings 0, margin 48 and size 2 give a rect from x 48 to 1080, two pixels tall,
        // under each child.
        int left = parent.getPaddingLeft() + mMarginLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mSize, mPaint);
        }
    }
}
