/*
 * Chart point that can be animated: set fixes both the position and the start point, setTarget
 * stores the distance to a target, update moves part of the way and finish lands on the target.
 */
package com.selverio.healthy.widget.chart.model;

/**
 * 折线上的一个点；setTarget后由动画从当前位置移到目标位置
 */
public class PointValue {
	private float x, y;
	private float originX, originY;
	private float diffX, diffY;

	public PointValue() {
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
	 * Starts from the current position, so a target set mid-animation begins from where the point
	 * is. From (0, 10) to (0, 30) gives diffY 20, and update(0.5) puts y at 20.
	 */
	public PointValue setTarget(float targetX, float targetY) {
		set(x, y);
		diffX = targetX - originX;
		diffY = targetY - originY;
		return this;
	}

	/**
	 * scale 0..1 为动画进度
	 */
	public void update(float scale) {
		x = originX + diffX * scale;
		y = originY + diffY * scale;
	}

	public void finish() {
		set(originX + diffX, originY + diffY);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
