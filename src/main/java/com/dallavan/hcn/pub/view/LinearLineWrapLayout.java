/*
 * Only forwards both constructors; placing and wrapping children comes entirely from FlowLayout.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;

/**
 * 自动换行的布局（首页模块格子、标签等）：子控件从左到右排列，放不下时换行
 */
public class LinearLineWrapLayout extends FlowLayout {

    public LinearLineWrapLayout(Context context) {
        super(context);
    }

    public LinearLineWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
