/*
 * A PieChartOnValueSelectListener that ignores both selection and deselection of slices, for when
 * no reaction is wanted.
 */
package com.selverio.healthy.widget.chart.listener;

import com.selverio.healthy.widget.chart.model.SliceValue;

public class DummyPieChartOnValueSelectListener implements PieChartOnValueSelectListener {

    public void onValueSelected(int arcIndex, SliceValue value) {
        // do nothing
    }

    public void onValueDeselected() {
        // do nothing
    }

}
