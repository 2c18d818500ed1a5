/*
 * Bundles the lines and the bottom and left axes that a LineChartView draws; an axis left null is
 * skipped when drawing.
 */
package com.selverio.healthy.widget.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图的数据：折线和坐标轴
 */
public class LineChartData {
	private List<Line> lines = new ArrayList<Line>();
	private Axis axisXBottom;
	private Axis axisYLeft;

	/**
	 * A null list keeps the empty default; otherwise the caller's list is shared, not copied.
	 */
	public LineChartData(List<Line> lines) {
		if (lines != null) {
			this.lines = lines;
		}
	}

	public List<Line> getLines() {
		return lines;
	}

	public LineChartData setAxisXBottom(Axis axisX) {
		this.axisXBottom = axisX;
		return this;
	}

	public Axis getAxisXBottom() {
		return axisXBottom;
	}

	public LineChartData setAxisYLeft(Axis axisY) {
		this.axisYLeft = axisY;
		return this;
	}

	public Axis getAxisYLeft() {
		return axisYLeft;
	}
}
