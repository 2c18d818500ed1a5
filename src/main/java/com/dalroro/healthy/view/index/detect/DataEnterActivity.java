/*
 * Screen for entering one monitoring reading by hand or showing a stored one, with date and time
 * pickers that write into text fields. It hands itself to a DataEnterWork and drives it through
 * IWork.Execute with task numbers. At startup the task number is the monitor type; on save it is a
 * CHECK_ task chosen by that type. type is read once in onCreate and reused by every save click.
 */
package com.dalroro.healthy.view.index.detect;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralvomex.healthylib.R;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.IWork;

import java.util.Calendar;
import java.util.Locale;

/**
 * 手工录入或查看一条监测数据："typeTag" 为监测种类（0 血压、1 血氧、2 体温、4 体重、5 血糖），
 * "uiTag" 为 0 时录入，为 1 时显示 "bean" 中的记录
 */
public class DataEnterActivity extends BaseActivity implements View.OnClickListener {
	private IWork mIWork;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajk_activity_data_enter);
		onCreateBack();
		type = getIntent().getIntExtra("typeTag", 0);
		// The bean extra is read only when uiTag is 1; any other value opens the screen as a new
		// entry.
		MonitorDataBean bean = getIntent().getIntExtra("uiTag", 0) == 1
				? (MonitorDataBean) getIntent().getSerializableExtra("bean") : null;
		mIWork = new DataEnterWork(this);
		if (bean != null) {
			// The type doubles as the startup task number, with the stored record appended when
			// there is one.
			mIWork.Execute(type, null, bean);
		} else {
			mIWork.Execute(type, null);
		}
		$(R.id.bloodpressuredatasave, this);
		$(R.id.date_rLayout, this);
		$(R.id.time_rLayout, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bloodpressuredatasave) {
			// Type 3, and any other unlisted type, has no save task, so the save button does
			// nothing for it.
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
			default:
				break;
			}
		} else if (v.getId() == R.id.date_rLayout) {
			final TextView date = $(R.id.bpenter_date);
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// The picker's month is zero-based, hence month + 1; the text takes the
					// yyyy-MM-dd shape of DateFormatUtils.DEFAULT_FORMAT.
					date.setText(String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month + 1, day));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v.getId() == R.id.time_rLayout) {
			final TextView time = $(R.id.bpenter_time);
			Calendar c = Calendar.getInstance();
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					time.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
		}
	}
}
