/*
 * Picks a time and returns hour and minute as two-digit strings through OnTimeListener; cancel, or
 * OK with no listener set, just closes the dialog.
 */
package com.selsalor.excalibur.view.ui.dialog.time;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import com.selsalor.excalibur.R;

/**
 * 时间选择对话框，时、分为两位数字
 */
public class LSeaTimeDialog extends Dialog {

	private OnTimeListener timeListener;

	public interface OnTimeListener {
		void onClick(String hour, String minutes);
	}

	public LSeaTimeDialog(Context context) {
		super(context, R.style.LSeaDialog);
	}

	public void setTimeListener(OnTimeListener timeListener) {
		this.timeListener = timeListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_lsea_time);
		final TimePicker tp_time = (TimePicker) findViewById(R.id.tp_time);
		// Only the picker display is switched to 24-hour mode; getHour is read as 0 to 23, so 2:05
		// PM is reported as "14" and "05".
		tp_time.setIs24HourView(true);
		findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeListener != null) {
					timeListener.onClick(LSeaDateDialog.two(tp_time.getHour()), LSeaDateDialog.two(tp_time.getMinute()));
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
