/*
 * Compound view that inflates a title-tip layout into itself and offers setters for its title text
 * and for revealing a right-side arrow.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

public class TitleTipLayout extends RelativeLayout {

    private TextView tv_title_tip;
    private ImageView iv_arrow;

    public TitleTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children directly, so
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_title_tip, this);
        tv_title_tip = (TextView) findViewById(R.id.tv_title_tip);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
    }

    public void setTitleTip(String text) {
        tv_title_tip.setText(text);
    }

    /**
     * Only ever makes the arrow visible; its starting visibility comes from the layout.
     */
    public void showRightArrow() {
        iv_arrow.setVisibility(View.VISIBLE);
    }
}
