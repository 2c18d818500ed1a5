/*
 * Holds the series and the two axes a LineChartView draws; either axis may be null, in which case
 * that axis is not drawn.
 */
package com.dalroro.healthy.widget.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图的数据：折线和左、下两条坐标轴
 */
public class LineChartData {
	/**
	 * LineChartView iterates this list directly while drawing, touching and animating, so it must
	 * not be set to null.
	 */
	private List<Line> lines = new ArrayList<Line>();
	private Axis axisXBottom;
	private Axis axisYLeft;

	public LineChartData() {
	}

	public LineChartData(List<Line> lines) {
		this.lines = lines;
	}

	public List<Line> getLines() {
		return lines;
	}

	public LineChartData setLines(List<Line> lines) {
		this.lines = lines;
		return this;
	}

	public Axis getAxisXBottom() {
		return axisXBottom;
	}

	public void setAxisXBottom(Axis axisXBottom) {
		this.axisXBottom = axisXBottom;
	}

	public Axis getAxisYLeft() {
		return axisYLeft;
	}

	public void setAxisYLeft(Axis axisYLeft) {
		this.axisYLeft = axisYLeft;
	}
}
