/*
 * One axis tick: a position in data coordinates and an optional text label.
 */
package com.dalroro.healthy.widget.chart.model;

/**
 * 坐标轴上的一个刻度：位置和显示的文字
 */
public class AxisValue {
	private float value;
	private String label;

	public AxisValue(float value) {
		this.value = value;
	}

	public float getValue() {
		return value;
	}

	/**
	 * With no label set, falls back to the number's String form, e.g. 5 gives "5.0".
	 */
	public String getLabel() {
		return label != null ? label : String.valueOf(value);
	}

	public AxisValue setLabel(String label) {
		this.label = label;
		return this;
	}
}
