/*
 * Immutable bubble-chart point, where x and y give its position and z its size.
 */
package com.dalroro.healthy.widget.chart.model;

/**
 * 气泡图的一个值：位置和大小
 */
public class BubbleValue {
	private float x, y, z;

	public BubbleValue(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}
}
