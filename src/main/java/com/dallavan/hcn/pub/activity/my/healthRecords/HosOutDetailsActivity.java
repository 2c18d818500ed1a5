/*
 * Shows the discharge summary for one inpatient record passed in the intent. `onCreate` reads the
 * record (`info`) and `mpiid`, and only when both are present starts `GetHosOutDataTask`. That
 * task sends `dcid`, `mpiid`, `orgCode` and `orgName` to the "detail" method of
 * "hcn.inHosRecords". A successful response is handed to `setView`, which fills the fixed text
 * fields and appends one inflated row per titled information entry. `onDestroy` cancels the task.
 */
package com.dallavan.hcn.pub.activity.my.healthRecords;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.healthRecords.HosOutDetailsVo;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordSubItemVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HosOutDetailsActivity extends BaseActivity {
	private TextView tv_operation_name;
	private TextView tv_operation_date;
	private LinearLayout ll_details;
	private TextView tv_hos_out_diagnosis, tv_attending_doctor, tv_hos_date,
			tv_hos_out_date, tv_hos_diagnosis;
	LayoutInflater mLayoutInflater;
	/**
	 * The list item from the intent; it supplies the request keys and the admission and discharge
	 * dates that `setView` displays.
	 */
	RecordSubItemVo info;
	String mpiid;
	GetHosOutDataTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.activity_hos_out_details);
		info = (RecordSubItemVo) getIntent().getSerializableExtra("data");
		mpiid = getIntent().getStringExtra("mpiid");
		findView();
		// If either extra is missing, no request is made and the layout keeps its default text.
		if (info != null && mpiid != null) {
			task = new GetHosOutDataTask();
			// The argument order is `dcid`, `mpiid`, `orgCode`, `orgName`; `doInBackground` copies
			// them into the request in this same order.
			task.execute(info.dcid, mpiid, info.orgCode, info.orgName);
		}
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("出院小结");
		actionBar.setBackAction(new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		tv_hos_diagnosis = (TextView) findViewById(R.id.hos_diagnosis);
		tv_hos_date = (TextView) findViewById(R.id.hos_date);
		tv_hos_out_diagnosis = (TextView) findViewById(R.id.hos_out_diagnosis);
		tv_hos_out_date = (TextView) findViewById(R.id.hos_out_date);
		tv_attending_doctor = (TextView) findViewById(R.id.attending_doctor);
		ll_details = (LinearLayout) findViewById(R.id.ll_in_hos_details);
	}

	/**
	 * Adds one title/content row to the bottom of `ll_details`. Rows are only ever added, so each
	 * `setView` call appends another full set.
	 */
	private void createTestView(String name, String details) {
		View convertView;
		TextView stage_name, stage_details;
		convertView = mLayoutInflater.inflate(R.layout.item_hos_in_details,
				null);
		// The row is inflated without a parent, so it gets explicit width and height params before
		// being added.
		convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		stage_name = (TextView) convertView.findViewById(R.id.hos_details_stage);
		stage_details = (TextView) convertView
				.findViewById(R.id.hos_stage_details);
		stage_name.setText(name);
		stage_details.setText(details);

		ll_details.addView(convertView);
	}

	private void setView(HosOutDetailsVo data) {
		// Each field is set only when the value is non-empty; otherwise the text already in the
		// layout stays.
		if (!StringUtil.isEmpty(data.inDiagnosis)) {
			tv_hos_diagnosis.setText(data.inDiagnosis);
		}
		if (!StringUtil.isEmpty(data.outDiagnosis)) {
			tv_hos_out_diagnosis.setText(data.outDiagnosis);
		}
		if (!StringUtil.isEmpty(data.doctorName)) {
			tv_attending_doctor.setText(data.doctorName);
		}
		// Both dates come from the intent's record, not from the detail response.
		if (!StringUtil.isEmpty(info.inDate)) {
			tv_hos_date.setText(info.inDate);
		}
		if (!StringUtil.isEmpty(info.outDate)) {
			tv_hos_out_date.setText(info.outDate);
		}

		if (data.information != null && data.information.size() > 0) {
			for (int i = 0; i < data.information.size(); ++i) {
				// Entries with an empty title are skipped, even when they carry content.
				if (!StringUtil.isEmpty(data.information.get(i).title)) {
					createTestView(data.information.get(i).title,
							data.information.get(i).content);
				}
			}
		}
	}

	class GetHosOutDataTask extends
			AsyncTask<String, Object, ResultModel<HosOutDetailsVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<HosOutDetailsVo> doInBackground(String... params) {
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(params[0]);
			list.add(params[1]);
			list.add(params[2]);
			list.add(params[3]);
			return HttpApi.parserData(HosOutDetailsVo.class, "*.jsonRequest",
					"hcn.inHosRecords", "detail", list);
		}

		@Override
		protected void onPostExecute(ResultModel<HosOutDetailsVo> result) {
			// The dialog is closed first, whatever the outcome.
			closeLoadingDialog();
			// A null result closes the dialog and shows no message.
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null) {
						setView(result.data);
					} else {
						// A successful status with no data is reported through the result's own
						// toast, like a failed status.
						result.showToast(baseContext);
					}
				} else {
					result.showToast(baseContext);
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PhysicalDetailsActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PhysicalDetailsActivity");
		MobclickAgent.onPause(baseContext);
	}
}
