/*
 * Picks a date and returns year, month and day as strings through OnDateListener, optionally
 * limited to today or earlier. It also holds two, the zero-padding helper that the time dialogs in
 * this package share.
 */
package com.selsalor.excalibur.view.ui.dialog.time;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.selsalor.excalibur.R;

import java.util.Locale;

/**
 * 日期选择对话框，月、日为两位数字
 */
public class LSeaDateDialog extends Dialog {

	private boolean maxToday;
	private OnDateListener dateListener;

	public interface OnDateListener {
		void onClick(String year, String month, String day);
	}

	public LSeaDateDialog(Context context) {
		this(context, false);
	}

	/**
	 * @param maxToday 为 true 时不能选今天以后的日期
	 */
	public LSeaDateDialog(Context context, boolean maxToday) {
		super(context, R.style.LSeaDialog);
		this.maxToday = maxToday;
	}

	public void setDateListener(OnDateListener dateListener) {
		this.dateListener = dateListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_lsea_date);
		final DatePicker dp_date = (DatePicker) findViewById(R.id.dp_date);
		// Without maxToday the picker keeps its default range.
		if (maxToday) {
			dp_date.setMaxDate(System.currentTimeMillis());
		}
		findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dateListener != null) {
					// DatePicker months run from 0 to 11, so adding 1 before padding turns index 0
					// into "01" and index 11 into "12".
					dateListener.onClick(String.valueOf(dp_date.getYear()), two(dp_date.getMonth() + 1), two(dp_date.getDayOfMonth()));
				}
				dismiss();
			}
		});
		((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Pads to at least two digits: 7 gives "07", 12 stays "12" and 123 stays "123". It is
	 * package-private so the sibling dialogs can call it, and the fixed locale keeps the output
	 * digits the same whatever the device locale is.
	 */
	static String two(int value) {
		return String.format(Locale.CHINA, "%02d", value);
	}
}
