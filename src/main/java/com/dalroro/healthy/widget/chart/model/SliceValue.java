/*
 * Immutable pie slice: the value that sizes it and the colour it is filled with.
 */
package com.dalroro.healthy.widget.chart.model;

/**
 * 饼图的一块：数值和颜色
 */
public class SliceValue {
	private float value;
	private int color;

	public SliceValue(float value, int color) {
		this.value = value;
		this.color = color;
	}

	public float getValue() {
		return value;
	}

	public int getColor() {
		return color;
	}
}
