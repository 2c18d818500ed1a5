/*
 * Bubble chart selection listener that ignores every selection and deselection, since both
 * callback bodies are empty.
 */
package com.dalroro.healthy.widget.chart.listener;

import com.dalroro.healthy.widget.chart.model.BubbleValue;

public class DummyBubbleChartOnValueSelectListener implements BubbleChartOnValueSelectListener {

    
    @Override
    public void onValueSelected(int bubbleIndex, BubbleValue value) {
        
    }

    @Override
    public void onValueDeselected() {
        
    }

}
