/*
 * Item decoration for a grid of mLineCount columns. It gives every item a space-sized gap on top,
 * a bottom gap only in the last row, both side gaps in the first column and a right gap elsewhere.
 * With mCloseMargin set, it then zeroes selected outer edges.
 */
package com.ralvomex.xlibs.core.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerSpaceDivider extends RecyclerView.ItemDecoration {
    // item之间的间隔大小
    private int space;
    private int mLineCount;
    private boolean mCloseMargin;//灰大标签不需要左右上下距离
    
    /**
     * @param space     间距
     * @param lineCount （几列）
     */
    public RecyclerSpaceDivider(int space, int lineCount) {
        this.space = space;
        this.mLineCount = lineCount;
    }
    
    public RecyclerSpaceDivider(int space, int lineCount, boolean mCloseMargin) {
        this.space = space;
        this.mLineCount = lineCount;
        this.mCloseMargin = mCloseMargin;
    }
    
    /**
     * 通过设置这个的top，我们就可以在item中间做处理了,下面这段简单处理下margin
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int mCount = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);//获取当前item位置
        outRect.top = space;//top都有间隔
        
        //或边界,倒数几个不显示space,这个几个的话,根据列表来计算
        int mLastLineCount = mCount % mLineCount == 0 ? mLineCount : mCount % mLineCount;
        
        if (position >= mCount - (mLastLineCount == mLineCount ? mLineCount : mLastLineCount)) {
            outRect.bottom = space;
        }
        //小于两边的左右间距相等,如果大于了右边的就间隔2倍
        if ((position % mLineCount) == 0) {
            outRect.left = space;
            outRect.right = space;
        } else {
            outRect.right = space;
        }
        
        if (mCloseMargin) {
            //处理灰体标签最左边和最右边
            if ((position % mLineCount) == 0) {
                outRect.left = 0;//这里是左边
            } else if ((position % mLineCount) == 1) {
                outRect.right = 0;//这里是右边
            }
            
            //处理最上两边没有
            if (position == 0 || position == 1) {
                outRect.top = 0;
            }
            
            //处理最底两边没有,这里的话只能这样写了
            if (position == parent.getChildCount() - 1 || position == parent.getChildCount() - 2) {
                outRect.bottom = 0;
            }
            
        }
    }
    
}
