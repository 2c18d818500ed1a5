/*
 * Hook that DatePicker's day cells call before drawing a marked day's number, passing the cell
 * bounds and a shared Paint; a subclass given to DatePicker.setDPDecor draws the mark.
 */
package com.app.tanklib.datepicker.bizs.decors;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the mark behind each day that DPCManager.setDecorBG named; rect is the day's cell.
 */
public class DPDecor {

	public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
	}
}
