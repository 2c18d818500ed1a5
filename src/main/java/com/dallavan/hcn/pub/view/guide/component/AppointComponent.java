/*
 * Supplies an ImageView showing component_appoint, placed below the highlighted target and centred
 * horizontally on it.
 */
package com.dallavan.hcn.pub.view.guide.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.guide.Component;

/**
 * 首页引导：说明图在目标下方居中
 */
public class AppointComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setImageResource(R.drawable.component_appoint);
        return imageView;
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

    /**
     * Guide multiplies this by density, so 10 leaves a 10 dp gap under the bottom edge of the
     * padded highlight.
     */
    @Override
    public int getYOffset() {
        return 10;
    }
}
