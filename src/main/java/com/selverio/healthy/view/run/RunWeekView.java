/*
 * Callbacks a weekly step screen implements to show loading state, the date, totals and a chart
 * built from LineModel points, with optional animation.
 */
package com.selverio.healthy.view.run;

import com.selverio.healthy.bean.LineModel;

import java.util.ArrayList;

/**
 * 周步数界面
 */
public interface RunWeekView {
	void showLoading();

	void hideLoading();

	void showToday(String today);

	void showStepCount(int count);

	void showKm(String km);

	void showCalory(int calory);

	void showStepChart(ArrayList<LineModel> lineModels, boolean anim);
}
