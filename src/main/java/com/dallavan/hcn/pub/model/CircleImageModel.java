/*
 * Pairs an angle with the view to show when the guide page's circular animation reaches that
 * angle.
 */
package com.dallavan.hcn.pub.model;

import android.view.View;

/**
 * 引导页环形动画上的一项：到达该角度时显示的控件
 */
public class CircleImageModel {
    public int angle;
    public View drawable;

    public CircleImageModel(int angle, View drawable) {
        this.angle = angle;
        this.drawable = drawable;
    }
}
