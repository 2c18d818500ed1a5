/*
 * A spacer view whose height is always the status bar height, so layouts can put it at the top.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralvomex.xlibs.utils.ViewUtil;

/**
 * A view as high as the status bar, to keep content drawn under it clear of it.
 */
public class StateBarView extends View {

    public StateBarView(Context context) {
        super(context);
    }

    public StateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is whatever size the parent offers and the height spec is ignored; the height
        // is 0 when the platform has no status bar dimension.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ViewUtil.getStateBarHeight(getContext()));
    }
}
