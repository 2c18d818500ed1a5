/*
 * Describes one explanatory view for Guide. It creates the view, picks the side of the target with
 * an ANCHOR value and the alignment along that side with a FIT value, and adds dp offsets that
 * Guide scales by density.
 */
package com.dallavan.hcn.pub.view.guide;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 引导层上的说明控件，相对于高亮的目标控件摆放
 */
public interface Component {
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    int FIT_START = 16;
    int FIT_END = 32;
    int FIT_CENTER = 48;

    View getView(LayoutInflater inflater);

    /**
     * 在目标的哪一侧：ANCHOR_*
     */
    int getAnchor();

    /**
     * 在该侧的对齐方式：FIT_*
     */
    int getFitPosition();

    /**
     * 横向偏移（dp）
     */
    int getXOffset();

    /**
     * 纵向偏移（dp）
     */
    int getYOffset();
}
