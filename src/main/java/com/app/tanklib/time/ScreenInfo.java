package com.app.tanklib.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the screen an activity shows on, in pixels.
 */
public class ScreenInfo {
	private int width;
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
