/*
 * Inflates component_home_know and places it below the highlighted target, centred on it and 40 dp
 * lower, further down than the image components.
 */
package com.dallavan.hcn.pub.view.guide.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.guide.Component;

/**
 * 首页引导的“我知道了”：点击遮罩进入下一步
 */
public class HomeKnowComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        // With no parent, the root's XML layout params are not applied; Guide measures the view
        // unconstrained and wraps it.
        return inflater.inflate(R.layout.component_home_know, null);
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 40;
    }
}
