package com.dallavan.hcn.pub.model;

import android.graphics.drawable.Drawable;

/**
 * 环形菜单的一项：图标及其所在角度
 */
public class CircleImageModel extends BaseVo {
    public float angle;
    public Drawable drawable;
}
