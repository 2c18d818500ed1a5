/*
 * Pie chart selection listener whose selection and deselection callbacks have empty bodies, so
 * choosing a slice triggers nothing.
 */
package com.dalroro.healthy.widget.chart.listener;

import com.dalroro.healthy.widget.chart.model.SliceValue;

public class DummyPieChartOnValueSelectListener implements PieChartOnValueSelectListener {

    
    @Override
    public void onValueSelected(int arcIndex, SliceValue value) {
        
    }

    @Override
    public void onValueDeselected() {
        
    }

}
