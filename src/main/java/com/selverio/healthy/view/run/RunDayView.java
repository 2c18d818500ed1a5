/*
 * Callbacks a daily step screen implements to show loading state, distance, calories, step count,
 * target and date.
 */
package com.selverio.healthy.view.run;

/**
 * 日步数界面
 */
public interface RunDayView {
	void showLoading();

	void hideLoading();

	void showKm(String km);

	void showCalory(String cal);

	void showStepCount(int current, boolean isNeedAnim);

	void showStepTargetCount(int count);

	void showToday(String today);
}
