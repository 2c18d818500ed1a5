/*
 * One polyline of chart points with stroke, point and color settings. LineChartView draws the path
 * in color and each point in the level color from getLevelColor, with high and low as the normal
 * range.
 */
package com.selverio.healthy.widget.chart.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条折线；点高于high或低于low时用对应的等级颜色
 */
public class Line {
	public boolean needDashLine;// 是否画虚线
	public int lineCount;// y轴刻度数
	public float high;// 正常上限
	public float low;// 正常下限
	private List<PointValue> values = new ArrayList<PointValue>();
	private int color = Color.GREEN;
	private int highColor = Color.RED, normalColor = Color.GREEN, lowColor = Color.BLUE;
	private boolean hasLabelsOnlyForSelected;
	private int pointRadius = 6;
	private int strokeWidth = 3;

	/**
	 * A null list keeps the empty default; otherwise the caller's list is used directly, not
	 * copied.
	 */
	public Line(List<PointValue> values) {
		if (values != null) {
			this.values = values;
		}
	}

	public List<PointValue> getValues() {
		return values;
	}

	public Line setColor(int color) {
		this.color = color;
		return this;
	}

	public int getColor() {
		return color;
	}

	/**
	 * Affects only the point colors; the path keeps the color from setColor.
	 */
	public void setLevelColor(int highColor, int normalColor, int lowColor) {
		this.highColor = highColor;
		this.normalColor = normalColor;
		this.lowColor = lowColor;
	}

	/**
	 * value为实际测量值
	 */
	public int getLevelColor(float value) {
		// A bound of zero or below is switched off. With high 140 and low 90, 150 gives highColor,
		// 80 gives lowColor and 120 gives normalColor.
		if (high > 0 && value > high) {
			return highColor;
		}
		if (low > 0 && value < low) {
			return lowColor;
		}
		return normalColor;
	}

	public Line setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
		this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
		return this;
	}

	public boolean hasLabelsOnlyForSelected() {
		return hasLabelsOnlyForSelected;
	}

	public Line setPointRadius(int pointRadius) {
		this.pointRadius = pointRadius;
		return this;
	}

	public int getPointRadius() {
		return pointRadius;
	}

	public Line setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}
}
