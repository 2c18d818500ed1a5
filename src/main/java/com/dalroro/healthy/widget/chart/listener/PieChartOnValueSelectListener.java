/*
 * Callbacks reporting a pie slice picked, with its arc index, or the selection cleared.
 */
package com.dalroro.healthy.widget.chart.listener;

import com.dalroro.healthy.widget.chart.model.SliceValue;

/**
 * 饼图选中、取消选中某一块的回调
 */
public interface PieChartOnValueSelectListener {
	void onValueSelected(int arcIndex, SliceValue value);

	void onValueDeselected();
}
