/*
 * Manages the current user's visit records. logicData sets today's date, creates both adapters and
 * starts the department request and the record request, each held in its own task field. Adding
 * posts the hospital, the chosen department and the date, then reloads the list. Deleting removes
 * the row locally once the server succeeds. Tapping a row returns its id and hospital to the
 * caller and finishes. Add and delete share editTask, which holds whichever of them started last,
 * and every request carries the user's idPern.
 */
package com.selsalor.excalibur.view.ui.activity.medicalrecords;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.medicalrecords.LSeaLabelVo;
import com.selsalor.excalibur.model.medicalrecords.LSeaRecordMVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaTimeUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.adapter.medicalrecords.LSeaDepartmentAdapter;
import com.selsalor.excalibur.view.ui.adapter.medicalrecords.LSeaRecordMAdapter;
import com.selsalor.excalibur.view.ui.dialog.time.LSeaDateDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 就诊记录：列表（点选后以 "idPhrmed"、"nmOrg" 返回，可删除），及添加一条就诊记录（医院、科室、就诊日期）
 */
public class LSeaRecordMActivity extends LSeaActionBarActivity {

	private ListView lv_1;
	private ListView lv_department;
	private EditText et_org;
	private TextView tv_date;
	private TextView tv_add;
	private LSeaRecordMAdapter adapter;
	private LSeaDepartmentAdapter departmentAdapter;
	/**
	 * Row of the chosen department; it starts at 0, so the first department is used if the user
	 * picks none.
	 */
	private int departmentIndex = 0;
	private LSeaLocalDataTask task = null;
	private LSeaLocalDataTask departmentTask = null;
	private LSeaLocalDataTask editTask = null;

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("就诊记录");
		setContentView(R.layout.activity_lsea_record_m);
	}

	@Override
	protected void findViews() {
		lv_1 = (ListView) findViewById(R.id.lv_1);
		lv_department = (ListView) findViewById(R.id.lv_department);
		et_org = (EditText) findViewById(R.id.et_org);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_add = (TextView) findViewById(R.id.tv_add);
	}

	@Override
	protected void addListener() {
		lv_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the position for addRecord and passes it to the adapter as the selected
				// row.
				departmentIndex = position;
				departmentAdapter.setIndex(position);
			}
		});
		tv_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LSeaDateDialog dialog = new LSeaDateDialog(baseContext, true);
				dialog.setDateListener(new LSeaDateDialog.OnDateListener() {
					@Override
					public void onClick(String year, String month, String day) {
						// This text is sent unchanged as dateBegin, so the server receives the
						// date in this shape.
						tv_date.setText(year + "-" + month + "-" + day);
					}
				});
				dialog.show();
			}
		});
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order, hospital name first, then whether departments have loaded;
				// with an empty department list addRecord would have nothing to pick.
				if (et_org.getText().toString().trim().equals("")) {
					showToast("请填写就诊医院");
				} else if (departmentAdapter.getCount() == 0) {
					showToast("请选择就诊科室");
				} else {
					addRecord();
				}
			}
		});
	}

	@Override
	protected void logicData() {
		// The visit date starts as today's date in yyyy-MM-dd form.
		tv_date.setText(LSeaTimeUtils.getCurrentTime2());
		adapter = new LSeaRecordMAdapter(this);
		adapter.setOnClickListener(new LSeaRecordMAdapter.OnClickListener() {
			@Override
			public void onClick(LSeaRecordMVo vo) {
				// The row's delete action.
				delRecord(vo);
			}

			@Override
			public void onClickItem(LSeaRecordMVo vo) {
				Intent intent = new Intent();
				// A row tap returns the record's id and hospital name to the caller as the page
				// result.
				intent.putExtra("idPhrmed", vo.getIdPhrmed());
				intent.putExtra("nmOrg", vo.getNmOrg());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		lv_1.setAdapter(adapter);
		departmentAdapter = new LSeaDepartmentAdapter(this, 0);
		lv_department.setAdapter(departmentAdapter);
		// Both requests start here; because the add button checks the department count, adding is
		// refused until departments have arrived.
		loadDepartment();
		loadData();
	}

	@Override
	protected void onDestroy() {
		// Each of the three tasks is cancelled if it is still running when the page is destroyed.
		LSeaAsyncTaskUtils.cancelTask(task);
		LSeaAsyncTaskUtils.cancelTask(departmentTask);
		LSeaAsyncTaskUtils.cancelTask(editTask);
		super.onDestroy();
	}

	/**
	 * Builds the "&data=" suffix for the list and delete URLs from a JSON object holding only
	 * idPern, encoded by LSeaDataUtils.getEncode.
	 */
	private String idPernData() {
		Map<String, String> map = new HashMap<>();
		map.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
		return "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap) map));
	}

	private void loadData() {
		task = new LSeaLocalDataTask("get", new LSeaNetListener() {
			@Override
			public void onStart() {
				// The list is cleared when a request starts, so a reload after adding shows only
				// fresh rows, and a failed reload leaves the list empty.
				adapter.clearAdapter();
				showLoading();
			}

			@Override
			public void onSuccess(String code, String data) {
				dimessLoading();
				try {
					// Expects data to be an object with a data array of records; a parse error is
					// only printed and leaves the list empty.
					adapter.addDataToAdapter(JSON.parseArray(new JSONObject(data).getJSONArray("data").toString(), LSeaRecordMVo.class));
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String code, String data) {
				dimessLoading();
				showToast("获取就诊记录失败！");
			}
		});
		task.execute(LSeaNetUrl.getInstance().getSeeRecords() + idPernData(), null);
	}

	private void loadDepartment() {
		departmentTask = new LSeaLocalDataTask("get", new LSeaNetListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String code, String data) {
				try {
					departmentAdapter.addDataToAdapter(JSON.parseArray(new JSONObject(data).getJSONArray("data").toString(), LSeaLabelVo.class));
					departmentAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String code, String data) {
				showToast("获取科室失败！");
			}
		});
		departmentTask.execute(LSeaNetUrl.getInstance().getDepartment(), null);
	}

	private void addRecord() {
		// Reads the department at departmentIndex; the button handler has already checked that the
		// list is not empty.
		LSeaLabelVo department = departmentAdapter.getItem(departmentIndex);
		Map<String, String> map = new HashMap<>();
		map.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
		map.put("nmOrg", et_org.getText().toString().trim());
		// Both the department code and its name are sent.
		map.put("cdDeptPhy", department.getCd());
		map.put("nmDeptPhy", department.getNm());
		map.put("dateBegin", tv_date.getText().toString());
		editTask = new LSeaLocalDataTask("post", new LSeaNetListener() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(String code, String data) {
				dimessLoading();
				showToast("添加就诊记录成功！");
				// Clears the hospital field but keeps the department and the date for the next
				// entry, then reloads the list from the server.
				et_org.setText("");
				loadData();
			}

			@Override
			public void onFailure(String code, String data) {
				dimessLoading();
				showToast("添加就诊记录失败！");
			}
		});
		// Sends the fields as a JSON body, so here idPern travels in the body instead of the URL
		// suffix.
		editTask.execute(LSeaNetUrl.getInstance().getAddRecord(), LSeaDataUtils.hashMapToJson((HashMap) map));
	}

	private void delRecord(final LSeaRecordMVo vo) {
		editTask = new LSeaLocalDataTask("delete", new LSeaNetListener() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(String code, String data) {
				dimessLoading();
				showToast("删除成功");
				// Removes the deleted row locally instead of reloading the whole list.
				adapter.removeDataFromAdapter(vo);
			}

			@Override
			public void onFailure(String code, String data) {
				dimessLoading();
				showToast("删除失败");
			}
		});
		// The record id is placed in the delete URL, and the person key is added after it as the
		// data suffix.
		editTask.execute(LSeaNetUrl.getInstance().getDelRecord(vo.getIdPhrmed()) + idPernData(), null);
	}
}
