/*
 * Animatable chart point. set fixes both the current position and the origin, setTarget records
 * the offset to a destination, update interpolates along that offset, and finish lands on the
 * destination.
 */
package com.dalroro.healthy.widget.chart.model;

/**
 * 折线上的一个点；setTarget 设定动画的终点，update(scale) 按进度从起点移向终点
 */
public class PointValue {
	private float x, y;
	private float originX, originY;
	private float diffX, diffY;
	private String label;

	public PointValue() {
		set(0, 0);
	}

	public PointValue(float x, float y) {
		set(x, y);
	}

	public PointValue set(float x, float y) {
		this.x = x;
		this.y = y;
		this.originX = x;
		this.originY = y;
		this.diffX = 0;
		this.diffY = 0;
		return this;
	}

	/**
	 * Rebases the origin on the current, possibly mid-animation, position before taking the
	 * offset; at (2,4) with target (6,4), diffX becomes 4.
	 */
	public PointValue setTarget(float targetX, float targetY) {
		set(x, y);
		this.diffX = targetX - originX;
		this.diffY = targetY - originY;
		return this;
	}

	/**
	 * Scale 0 gives the origin and 1 the target; at 0.5 the example above sits at (4,4).
	 */
	public void update(float scale) {
		x = originX + diffX * scale;
		y = originY + diffY * scale;
	}

	/**
	 * Because set zeroes both diffs, further update or finish calls leave the point where it is.
	 */
	public void finish() {
		set(originX + diffX, originY + diffY);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public String getLabel() {
		return label;
	}

	public PointValue setLabel(String label) {
		this.label = label;
		return this;
	}

	@Override
	public String toString() {
		return "PointValue [x=" + x + ", y=" + y + "]";
	}
}
