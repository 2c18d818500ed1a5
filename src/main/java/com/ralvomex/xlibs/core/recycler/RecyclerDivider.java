/*
 * Item decoration that reserves a strip of mSize pixels below each row and paints it with mPaint.
 * The strip runs from the list's left padding plus mPaddingLeft to its right edge minus both right
 * paddings. The setters return this, so they can be chained before the decoration is added.
 */
package com.ralvomex.xlibs.core.recycler;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given size and colour under every row but the last, inset by the padding.
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    /**
     * Height of the strip in pixels; 1 by default.
     */
    private int mSize = 1;
    private int mPaddingLeft;
    private int mPaddingRight;

    public RecyclerDivider() {
        mPaint.setColor(Color.parseColor("#E5E5E5"));
    }

    public RecyclerDivider setColor(int color) {
        mPaint.setColor(color);
        return this;
    }

    public RecyclerDivider setSize(int size) {
        mSize = size;
        return this;
    }

    public RecyclerDivider setPadding(int left, int right) {
        mPaddingLeft = left;
        mPaddingRight = right;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the bottom is offset. Example: with 5 items, positions 0 to 3 get mSize and
        // position 4 gets 0, so nothing hangs under the end of the list.
        outRect.set(0, 0, 0, position < state.getItemCount() - 1 ? mSize : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mPaddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mPaddingRight;
        // Stops before the last attached child, which is the bottom row on screen and not
        // necessarily the last item.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // Painted from the child's bottom edge, inside the gap that getItemOffsets reserved.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mSize, mPaint);
        }
    }
}
