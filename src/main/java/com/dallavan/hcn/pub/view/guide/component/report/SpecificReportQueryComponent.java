/*
 * Builds the guide overlay for the specific report query step, using the batch query drawable, as
 * one full-size image in a vertical container. Unlike the centred steps, it uses start fit, with a
 * positive x offset of 20 and a y offset of 10.
 */
package com.dallavan.hcn.pub.view.guide.component.report;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.guide.Component;

public class SpecificReportQueryComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = new LinearLayout(inflater.getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(param);

        ImageView imageView = new ImageView(inflater.getContext());
        // The drawable named for batch query is shown here, so replacing that resource changes
        // this step's image.
        imageView.setBackgroundResource(R.drawable.component_report_batch_query);
        imageView.setLayoutParams(param);
        ll.removeAllViews();

        ll.addView(imageView);
        return ll;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return FIT_START;
    }

    @Override
    public int getXOffset() {
        return 20;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
