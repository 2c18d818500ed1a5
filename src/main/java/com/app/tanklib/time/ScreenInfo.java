/*
 * Reads the default display's height in pixels once, in the constructor; getHeight then returns
 * that stored value without reading the display again.
 */
package com.app.tanklib.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Height of the screen an activity shows on, in pixels.
 */
public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
