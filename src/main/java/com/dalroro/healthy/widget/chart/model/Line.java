/*
 * Holds one polyline series: its points plus drawing style, with update and finish passing
 * animation progress on to every point. LineChartView converts pointRadius and strokeWidth from dp
 * to pixels when drawing.
 */
package com.dalroro.healthy.widget.chart.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条折线：点、颜色、点的半径和线宽（dp）
 */
public class Line {
	/**
	 * The list constructor keeps the caller's list, so points added to it later are drawn and
	 * animated too.
	 */
	private List<PointValue> values = new ArrayList<PointValue>();
	private int color = Color.DKGRAY;
	private int pointRadius = 6;
	private int strokeWidth = 3;
	private boolean hasLabelsOnlyForSelected;

	public Line() {
	}

	public Line(List<PointValue> values) {
		this.values = values;
	}

	public List<PointValue> getValues() {
		return values;
	}

	public int getColor() {
		return color;
	}

	public Line setColor(int color) {
		this.color = color;
		return this;
	}

	public int getPointRadius() {
		return pointRadius;
	}

	public Line setPointRadius(int pointRadius) {
		this.pointRadius = pointRadius;
		return this;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	public Line setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}

	public boolean hasLabelsOnlyForSelected() {
		return hasLabelsOnlyForSelected;
	}

	public Line setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
		this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
		return this;
	}

	/**
	 * Moves every point the given fraction, 0 to 1, from its origin toward the destination set by
	 * setTarget.
	 */
	public void update(float scale) {
		for (PointValue v : values) {
			v.update(scale);
		}
	}

	/**
	 * Lands every point on its target and makes that the new origin, so a later animation starts
	 * from there.
	 */
	public void finish() {
		for (PointValue v : values) {
			v.finish();
		}
	}
}
