/*
 * Sets a vertical linear layout on a RecyclerView and adds a decoration that reserves space under
 * every item and paints a colored bar there. The bar is inset from the left and right by given
 * dimensions. The color and the three dimensions are resolved once here and captured by the
 * decoration.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewUtil {

    /**
     * 纵向列表，子项之间画分隔线
     *
     * @param colorRes    分隔线颜色
     * @param heightRes   分隔线高度
     * @param leftRes     左边距
     * @param rightRes    右边距
     */
    public static void initLinearV(Context context, RecyclerView recyclerView, int colorRes, int heightRes, int leftRes, int rightRes) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // At least 1 px, even when the resource resolves to 0.
        final int height = Math.max(context.getResources().getDimensionPixelSize(heightRes), 1);
        final int left = context.getResources().getDimensionPixelSize(leftRes);
        final int right = context.getResources().getDimensionPixelSize(rightRes);
        final Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(colorRes));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets the gap below it, including the last one, so a divider also
                // follows the final item.
                outRect.set(0, 0, 0, height);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Only attached children are drawn; onDraw paints beneath the item views.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // The left edge is parent padding plus the left inset, and the right edge is
                    // width minus padding minus the right inset: width 1080, no padding and insets
                    // of 30 give a bar from 30 to 1050.
                    c.drawRect(parent.getPaddingLeft() + left, child.getBottom(),
                            parent.getWidth() - parent.getPaddingRight() - right, child.getBottom() + height, paint);
                }
            }
        });
    }
}
