/*
 * Computes each cell's offsets from its adapter position and the total item count; nothing is
 * drawn, so the gaps show the background.
 */
package com.ralvomex.ylibs.core.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even space between the cells of a grid with lineCount columns.
 */
public class RecyclerSpaceDivider extends RecyclerView.ItemDecoration {
    private final int space;
    private final int mLineCount;

    public RecyclerSpaceDivider(int space, int lineCount) {
        this.space = space;
        this.mLineCount = lineCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);
        outRect.top = space;
        // lineCount must be positive. With 3 columns and 7 items the last row holds 7 % 3 = 1
        // item, so only position 6 gets bottom space; with 6 items it holds 3, so positions 3 to 5
        // do.
        int lastLineCount = count % mLineCount == 0 ? mLineCount : count % mLineCount;
        // The last row also gets space below it.
        if (position >= count - lastLineCount) {
            outRect.bottom = space;
        }
        // The first column gets space on both sides, the others on the right only.
        if (position % mLineCount == 0) {
            outRect.left = space;
        }
        outRect.right = space;
    }
}
