/*
 * Callback pair fired when a chart data animation begins and when it ends.
 */
package com.dalroro.healthy.widget.chart.animation;

/**
 * 图表数据动画开始、结束的回调
 */
public interface ChartAnimationListener {
	void onAnimationStarted();

	void onAnimationFinished();
}
