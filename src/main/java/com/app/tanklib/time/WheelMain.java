/*
 * Stores the picker view and the time-selection flag; the public screenheight field is not set by
 * the constructor and keeps 0 until it is assigned.
 */
package com.app.tanklib.time;

import android.view.View;

/**
 * Holds a date (and optionally time) picker view; screenheight is the screen height in pixels,
 * which sizes the picker's text.
 */
public class WheelMain {
	public int screenheight;
	private View view;
	private boolean hasSelectTime;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}
}
