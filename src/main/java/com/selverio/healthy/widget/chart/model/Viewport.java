/*
 * Rectangle in data coordinates with y growing upward, so height is top minus bottom.
 */
package com.selverio.healthy.widget.chart.model;

/**
 * 图表可见区域（数据坐标）
 */
public class Viewport {
	public float left, top, right, bottom;

	public Viewport() {
	}

	/**
	 * A null source leaves all four edges at zero.
	 */
	public Viewport(Viewport v) {
		if (v != null) {
			left = v.left;
			top = v.top;
			right = v.right;
			bottom = v.bottom;
		}
	}

	public float width() {
		return right - left;
	}

	public float height() {
		return top - bottom;
	}
}
