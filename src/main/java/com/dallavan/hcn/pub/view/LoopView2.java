/*
 * Subclass of LoopView that only forwards both constructors and adds nothing of its own.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dallavan.hcn.pub.view.wheelview.LoopView;

/**
 * 滚轮选择器（时、分选择对话框用）
 */
public class LoopView2 extends LoopView {

    public LoopView2(Context context) {
        super(context);
    }

    public LoopView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
