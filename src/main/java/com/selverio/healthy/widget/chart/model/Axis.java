/*
 * Holds one chart axis: its tick values plus the drawing flags and colors that LineChartView reads
 * on every frame. Setters return the axis, so calls can be chained.
 */
package com.selverio.healthy.widget.chart.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标轴：刻度、网格线及颜色
 */
public class Axis {
	private List<AxisValue> values = new ArrayList<AxisValue>();
	/**
	 * When true, LineChartView draws a grid line across the plot at each y tick.
	 */
	private boolean hasLines;
	private boolean hasSeparationLine = true;
	private int lineColor = Color.LTGRAY;
	private int textColor = Color.GRAY;

	/**
	 * A null list keeps the empty default; a given list is kept as is, so later changes to it
	 * appear on the axis.
	 */
	public Axis(List<AxisValue> values) {
		if (values != null) {
			this.values = values;
		}
	}

	public List<AxisValue> getValues() {
		return values;
	}

	public Axis setHasLines(boolean hasLines) {
		this.hasLines = hasLines;
		return this;
	}

	public boolean hasLines() {
		return hasLines;
	}

	public Axis setHasSeparationLine(boolean hasSeparationLine) {
		this.hasSeparationLine = hasSeparationLine;
		return this;
	}

	public boolean hasSeparationLine() {
		return hasSeparationLine;
	}

	public Axis setLineColor(int lineColor) {
		this.lineColor = lineColor;
		return this;
	}

	public int getLineColor() {
		return lineColor;
	}

	public Axis setTextColor(int textColor) {
		this.textColor = textColor;
		return this;
	}

	public int getTextColor() {
		return textColor;
	}
}
