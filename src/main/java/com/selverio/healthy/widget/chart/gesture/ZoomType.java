/*
 * Axis choice for zooming: setZoomLevel leaves y untouched for HORIZONTAL and x for VERTICAL.
 */
package com.selverio.healthy.widget.chart.gesture;

/**
 * 图表可缩放的方向
 */
public enum ZoomType {
	HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL
}
