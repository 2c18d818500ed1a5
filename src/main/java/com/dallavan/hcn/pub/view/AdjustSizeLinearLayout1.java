/*
 * Extends LinearLayout so that each size change of the layout is passed on to one registered
 * listener, together with the new and old width and height. With no listener set, the change is
 * handled only by LinearLayout itself.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 检测软键盘状态
 * 用于注册软键盘状态监听接口，布局尺寸变化时回调监听
 */
public class AdjustSizeLinearLayout1 extends LinearLayout {
    
    private SoftkeyBoardListener boardListener;
    
    public interface SoftkeyBoardListener {
        public void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    public AdjustSizeLinearLayout1(Context context) {
        super(context);
    }

    public AdjustSizeLinearLayout1(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdjustSizeLinearLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(boardListener != null){
            // The listener is called after the superclass has handled the change, so it sees the
            // sizes the layout already has.
            boardListener.onSizeChanged(w,h,oldw,oldh);
        }
    }

    public void setSoftKeyBoardListener(SoftkeyBoardListener boardListener){
        this.boardListener = boardListener;
    }
    
}
