/*
 * Screen for entering one measurement by hand or showing a saved one. onCreate reads the monitor
 * type and an optional record from the intent and hands them to a DataEnterWork. The save button
 * later asks that same work object to run the check for the current type. The date and time rows
 * open pickers that write formatted text back into their labels.
 */
package com.selverio.healthy.view.index.detect;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.IWork;

import java.util.Calendar;

/**
 * 手工录入测量数据（uiTag 0），或查看一条记录的详情（uiTag 1，记录在"bean"中）；
 * typeTag 为监测类型：0血压，1血氧，2体温，4体重，5血糖
 */
public class DataEnterActivity extends BaseActivity implements View.OnClickListener {
	private IWork mIWork;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jkjc_activity_data_enter);
		onCreateBack();
		// Defaults to 0 when the extra is absent.
		type = getIntent().getIntExtra("typeTag", 0);
		MonitorDataBean bean = null;
		if (getIntent().getIntExtra("uiTag", 0) == 1) {
			bean = (MonitorDataBean) getIntent().getSerializableExtra("bean");
		}
		mIWork = new DataEnterWork(this);
		// A record is passed along only in detail mode; otherwise the work runs with the type
		// alone.
		if (bean != null) {
			mIWork.Execute(type, null, bean);
		} else {
			mIWork.Execute(type, null);
			if (type == 5) {
				setText(R.id.bloodsugar_changestate, StandardValueUtils.getIsAddFasting(this) ? "餐前" : "餐后");
			}
		}
		$(R.id.bloodpressuredatasave, this);
		$(R.id.date_rLayout, this);
		$(R.id.time_rLayout, this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bloodpressuredatasave) {
			// Stops here when isClick rejects the click.
			if (!isClick(v)) {
				return;
			}
			// Types outside the five listed cases, such as 3, save nothing.
			switch (type) {
			case 0:
				mIWork.Execute(DataEnterWork.CHECK_XUEYA, null);
				break;
			case 1:
				mIWork.Execute(DataEnterWork.CHECK_XUEYANG, null);
				break;
			case 2:
				mIWork.Execute(DataEnterWork.CHECK_TIWEN, null);
				break;
			case 4:
				mIWork.Execute(DataEnterWork.CHECK_TIZHONG, null);
				break;
			case 5:
				mIWork.Execute(DataEnterWork.CHECK_BLOODSUGAR, null);
				break;
			}
		} else if (id == R.id.date_rLayout) {
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// The picker's month is zero-based, so 1 is added: month 0 and day 5 become
					// -01-05.
					setText(R.id.bpenter_date, String.format("%d-%02d-%02d", year, month + 1, day));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		} else if (id == R.id.time_rLayout) {
			Calendar c = Calendar.getInstance();
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					// 24-hour clock, zero-padded: 9 and 5 become 09:05.
					setText(R.id.bpenter_time, String.format("%02d:%02d", hour, minute));
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
		}
	}
}
