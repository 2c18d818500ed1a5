/*
 * Subclass of ZoomView that only forwards both constructors; all zoom handling comes from
 * ZoomView.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放查看的图片（报告说明大图）
 */
public class ZoomImageView extends ZoomView {

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
