/*
 * Horizontal row holding rl_holder and fling_content from the inflated layout. Edit mode is shown
 * or hidden by toggling the holder's visibility.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dallavan.hcn.pub.R;

/**
 * 列表行：编辑时在左侧显示勾选框（id 为 cb_delete，在 rl_holder 中）
 */
public class FlingRightView extends LinearLayout {
    private final FrameLayout content;
    private final View holder;

    public FlingRightView(Context context) {
        this(context, null);
    }

    public FlingRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_fling_right, this, true);
        content = (FrameLayout) findViewById(R.id.fling_content);
        holder = findViewById(R.id.rl_holder);
    }

    /**
     * Replaces whatever the row held before.
     */
    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    public void checkBoxShow() {
        // VISIBLE gives the holder its space again and pushes the content over.
        holder.setVisibility(View.VISIBLE);
    }

    public void checkBoxGone() {
        // GONE removes the holder's space, so the content moves over to fill it.
        holder.setVisibility(View.GONE);
    }
}
