/*
 * Visible rectangle in data coordinates. Because top is the larger edge, height is top minus
 * bottom, so (0, 10, 5, 2) is 5 wide and 8 high.
 */
package com.dalroro.healthy.widget.chart.model;

/**
 * 图表的可见范围（数据坐标），top 大于 bottom
 */
public class Viewport {
	public float left, top, right, bottom;

	public Viewport() {
	}

	public Viewport(float left, float top, float right, float bottom) {
		set(left, top, right, bottom);
	}

	/**
	 * A null source leaves all four edges at zero.
	 */
	public Viewport(Viewport v) {
		if (v != null) {
			set(v.left, v.top, v.right, v.bottom);
		}
	}

	public void set(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float width() {
		return right - left;
	}

	public float height() {
		return top - bottom;
	}
}
