/*
 * LinearLayout that inflates a title, prev/next/close buttons and a GridLayout, then rebuilds
 * every cell of the grid in build whenever the shown month or the today setting changes. The month
 * is held as a year and a month from 1 to 12. step moves it by plain arithmetic, or through the
 * list given to initCircle when there is one. Each day cell asks the DPCManager singleton whether
 * it is marked and has the DPDecor drawn behind it. A tap reaches the date listener only in SINGLE
 * mode.
 */
package com.app.tanklib.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.datepicker.bizs.calendars.DPCManager;
import com.app.tanklib.datepicker.bizs.decors.DPDecor;
import com.app.tanklib.datepicker.cons.DPMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month calendar: a title with the previous and next month, a close button, and a grid of days.
 * Days marked in DPCManager get the DPDecor background; a tap on a day reports it as "yyyy-M-d".
 */
public class DatePicker extends LinearLayout {

	public interface OnDatePickedListener {
		void onDatePicked(String date);
	}

	public interface OnPickedCloseListener {
		void onPickedClose();
	}

	/**
	 * Sunday-first order, matching build's blank count, which is taken from Calendar.DAY_OF_WEEK
	 * where Sunday is 1.
	 */
	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

	private final TextView titleView;
	private final GridLayout daysView;
	/**
	 * One Paint shared by every DayView and passed to the decor, so a decor that changes it
	 * affects the cells drawn after it.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> months = new ArrayList<>();
	/**
	 * month runs from 1 to 12 while Calendar months run from 0 to 11, so every conversion adds or
	 * subtracts one.
	 */
	private int year, month;
	private DPDecor decor;
	private DPMode mode = DPMode.SINGLE;
	private boolean festivalDisplay = true, holidayDisplay = true, todayDisplay = true, deferredDisplay = true;
	private OnDatePickedListener onDatePickedListener;
	private OnPickedCloseListener onPickedCloseListener;

	public DatePicker(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// attachToRoot is true, so the layout's views become children of this view and the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.tanklib_datepicker, this, true);
		titleView = (TextView) findViewById(R.id.tanklib_dp_title);
		daysView = (GridLayout) findViewById(R.id.tanklib_dp_days);
		findViewById(R.id.tanklib_dp_prev).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				step(-1);
			}
		});
		findViewById(R.id.tanklib_dp_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				step(1);
			}
		});
		findViewById(R.id.tanklib_dp_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPickedCloseListener != null) {
					onPickedCloseListener.onPickedClose();
				}
			}
		});
		// Starts on the current month.
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH) + 1;
		build();
	}

	/**
	 * The months ("yyyy-M") the previous and next buttons go through; empty lets them go to any
	 * month.
	 */
	public void initCircle(List<String> yearAndMonths) {
		// A copy, so later changes to the caller's list, such as DPCManager.yearAndMonths being
		// cleared and refilled, do not change navigation until initCircle is called again.
		months = new ArrayList<>(yearAndMonths);
	}

	/**
	 * Shows the month (1 to 12) of year.
	 */
	public void setDate(int year, int month) {
		this.year = year;
		this.month = month;
		build();
	}

	public void setDPDecor(DPDecor decor) {
		this.decor = decor;
		build();
	}

	public void setMode(DPMode mode) {
		// Read only when a day is tapped, so it takes effect without a rebuild.
		this.mode = mode;
	}

	public void setFestivalDisplay(boolean display) {
		festivalDisplay = display;
	}

	public void setHolidayDisplay(boolean display) {
		holidayDisplay = display;
	}

	public void setTodayDisplay(boolean display) {
		todayDisplay = display;
		// Rebuilds because the today colour is chosen when the cells are created.
		build();
	}

	public void setDeferredDisplay(boolean display) {
		deferredDisplay = display;
	}

	public void setOnDatePickedListener(OnDatePickedListener listener) {
		onDatePickedListener = listener;
	}

	public void setOnPickedCloseListener(OnPickedCloseListener listener) {
		onPickedCloseListener = listener;
	}

	private void step(int delta) {
		if (months.isEmpty()) {
			// Counts months from year 0. With 2017-12 and delta 1, index = 24204 + 12 - 1 + 1 =
			// 24216, which gives year 2018 and month 1. With 2017-1 and delta -1, index = 24203,
			// which gives 2016-12.
			int index = year * 12 + month - 1 + delta;
			setDate(index / 12, index % 12 + 1);
			return;
		}
		// The key is built without padding ("yyyy-M"), so it matches the entries DPCManager
		// produces.
		int index = months.indexOf(year + "-" + month);
		// A shown month that is not in the list jumps to the first entry. Otherwise the index
		// wraps: next on the last entry goes to the first, and prev on the first goes to the last,
		// because adding size keeps -1 from going negative.
		index = index < 0 ? 0 : (index + delta + months.size()) % months.size();
		String[] ym = months.get(index).split("-");
		setDate(Integer.parseInt(ym[0]), Integer.parseInt(ym[1]));
	}

	private void build() {
		titleView.setText(year + "年" + month + "月");
		// Every build starts from an empty grid, so the week header is added again each time.
		daysView.removeAllViews();
		// 40dp per cell, converted to pixels with the screen density, so it is 80 px at density 2.
		int cell = (int) (40 * getResources().getDisplayMetrics().density);
		for (String w : WEEK) {
			TextView tv = new TextView(getContext());
			tv.setText(w);
			tv.setGravity(Gravity.CENTER);
			daysView.addView(tv, cell, cell);
		}
		Calendar cal = Calendar.getInstance();
		// The day is set to 1 so DAY_OF_WEEK gives the first day's weekday; blanks is 0 when the
		// month starts on a Sunday and 6 when it starts on a Saturday.
		cal.set(year, month - 1, 1);
		int blanks = cal.get(Calendar.DAY_OF_WEEK) - 1;
		// getActualMaximum gives 28 to 31, including 29 for a leap-year February.
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < blanks; i++) {
			daysView.addView(new View(getContext()), cell, cell);
		}
		Calendar today = Calendar.getInstance();
		for (int d = 1; d <= days; d++) {
			// Copied to a final local so the click listener can capture it. The listener reads
			// year and month from the fields at tap time; these still match the cell because every
			// date change rebuilds the grid.
			final int day = d;
			// The marked state is read once, when the cell is made, so a later
			// DPCManager.setDecorBG shows only after the next build.
			DayView tv = new DayView(getContext(), DPCManager.getInstance().isDecorBG(year, month, d));
			tv.setText(String.valueOf(d));
			tv.setGravity(Gravity.CENTER);
			if (todayDisplay && today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month
					&& today.get(Calendar.DAY_OF_MONTH) == d) {
				tv.setTextColor(Color.RED);
			} else {
				tv.setTextColor(Color.BLACK);
			}
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reported as "yyyy-M-d" without zero padding, the same form DPCManager uses
					// for its keys.
					if (mode == DPMode.SINGLE && onDatePickedListener != null) {
						onDatePickedListener.onDatePicked(year + "-" + month + "-" + day);
					}
				}
			});
			daysView.addView(tv, cell, cell);
		}
	}

	/**
	 * A day cell; a marked day has the decor drawn behind its number.
	 */
	private class DayView extends TextView {
		private final boolean decorated;
		private final Rect rect = new Rect();

		DayView(Context context, boolean decorated) {
			super(context);
			this.decorated = decorated;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The decor is drawn first so the day number appears on top of it; an unmarked cell,
			// or a null decor, draws only the text.
			if (decorated && decor != null) {
				// The rect covers the whole cell and is reused on every draw.
				rect.set(0, 0, getWidth(), getHeight());
				decor.drawDecorBG(canvas, rect, paint);
			}
			super.onDraw(canvas);
		}
	}
}
