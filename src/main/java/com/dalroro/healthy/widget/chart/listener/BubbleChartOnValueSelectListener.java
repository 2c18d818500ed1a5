/*
 * Callbacks a bubble chart uses to report one value picked, with its index, or the selection
 * cleared.
 */
package com.dalroro.healthy.widget.chart.listener;

import com.dalroro.healthy.widget.chart.model.BubbleValue;

/**
 * 气泡图选中、取消选中某个值的回调
 */
public interface BubbleChartOnValueSelectListener {
	void onValueSelected(int bubbleIndex, BubbleValue value);

	void onValueDeselected();
}
