/*
 * One tick on an axis: a position in data coordinates and an optional text label.
 */
package com.selverio.healthy.widget.chart.model;

/**
 * 坐标轴上的一个刻度
 */
public class AxisValue {
	private float value;
	private String label;

	public AxisValue(float value) {
		this.value = value;
	}

	public AxisValue setLabel(String label) {
		this.label = label;
		return this;
	}

	public float getValue() {
		return value;
	}

	/**
	 * Without a label the number is shown, so 5f prints as 5.0.
	 */
	public String getLabel() {
		return label == null ? String.valueOf(value) : label;
	}
}
