/*
 * One bar of a bar chart, holding its data together with values used while drawing.
 */
package com.selverio.healthy.bean;

/**
 * 柱状图的一根柱子：最大值、当前值、底部文字，以及绘制用的比例和高度
 */
public class LineModel {
	public int max;
	public int current;
	public String head;
	public float present;// current/max
	public int lineCurrent;// 当前绘制高度
	public int lineText;// 当前显示的数值

	/**
	 * Sets only max, current and head; present, lineCurrent and lineText stay 0 until drawing code
	 * fills them.
	 */
	public static LineModel create(int max, int current, String head) {
		LineModel model = new LineModel();
		model.max = max;
		model.current = current;
		model.head = head;
		return model;
	}
}
