/*
 * Picks a date no later than today plus a 24-hour time and returns all five parts as strings
 * through OnDateListener. On OK the month is shifted up from DatePicker's 0-based value, and
 * month, day, hour and minute are padded to two digits with LSeaDateDialog.two. Cancel only closes
 * the dialog.
 */
package com.selsalor.excalibur.view.ui.dialog.time;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.selsalor.excalibur.R;

/**
 * 日期加时间选择对话框，不能选今天以后的日期
 */
public class LSeaDateAndTimeDialog extends Dialog {

	private OnDateListener dateListener;

	public interface OnDateListener {
		void onClick(String year, String month, String day, String hour, String minutes);
	}

	public LSeaDateAndTimeDialog(Context context) {
		super(context, R.style.LSeaDialog);
	}

	public void setDateListener(OnDateListener dateListener) {
		this.dateListener = dateListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_lsea_date_time);
		final DatePicker dp_date = (DatePicker) findViewById(R.id.dp_date);
		final TimePicker tp_time = (TimePicker) findViewById(R.id.tp_time);
		// setMaxDate takes a millisecond time, so passing the current moment caps the calendar at
		// today.
		dp_date.setMaxDate(System.currentTimeMillis());
		tp_time.setIs24HourView(true);
		findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dateListener != null) {
					// Example: month index 2, day 5, hour 9 and minute 3 give the year unchanged,
					// then "03", "05", "09" and "03".
					dateListener.onClick(String.valueOf(dp_date.getYear()), LSeaDateDialog.two(dp_date.getMonth() + 1),
							LSeaDateDialog.two(dp_date.getDayOfMonth()), LSeaDateDialog.two(tp_time.getHour()),
							LSeaDateDialog.two(tp_time.getMinute()));
				}
				dismiss();
			}
		});
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
