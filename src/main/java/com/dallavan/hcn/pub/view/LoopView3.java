/*
 * Subclass of LoopView that only forwards both constructors and adds nothing of its own.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dallavan.hcn.pub.view.wheelview.LoopView;

/**
 * 滚轮选择器（年、月选择对话框用）
 */
public class LoopView3 extends LoopView {

    public LoopView3(Context context) {
        super(context);
    }

    public LoopView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
