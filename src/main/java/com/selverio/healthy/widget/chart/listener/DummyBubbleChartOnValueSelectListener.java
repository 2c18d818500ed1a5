/*
 * A BubbleChartOnValueSelectListener that ignores both selection and deselection of bubbles, for
 * when no reaction is wanted.
 */
package com.selverio.healthy.widget.chart.listener;

import com.selverio.healthy.widget.chart.model.BubbleValue;

public class DummyBubbleChartOnValueSelectListener implements BubbleChartOnValueSelectListener {

    public void onValueSelected(int bubbleIndex, BubbleValue value) {
        // do nothing
    }

    public void onValueDeselected() {
        // do nothing
    }

}
