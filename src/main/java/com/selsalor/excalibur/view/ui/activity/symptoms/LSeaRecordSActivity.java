/*
 * Shows the user's symptom diary by loading the first page of records and swapping either a list
 * fragment or an empty-state fragment into the same container. Both fragments are built once in
 * logicData and reused on each reload, so loadData must not run before it. A reload happens at
 * start, after LSeaAddSActivity returns RESULT_OK for request code 3, and when a fragment reports
 * an item click, which the empty view uses for pull-to-refresh.
 */
package com.selsalor.excalibur.view.ui.activity.symptoms;

import android.content.Intent;
import android.view.View;

import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.fragment.symptoms.LSeaRecordListSFragment;
import com.selsalor.excalibur.view.ui.fragment.symptoms.LSeaRecordNullSFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 症状日记：取第一页记录，有记录时显示记录列表，没有时显示空界面；右上角添加症状
 */
public class LSeaRecordSActivity extends LSeaActionBarActivity implements BasisFragment.FragmentItemOnClickListener {

	private LSeaRecordListSFragment listFragment;
	private LSeaRecordNullSFragment nullFragment;
	private LSeaLocalDataTask task = null;

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("症状日记");
		iv_title_right.setImageResource(R.mipmap.lsea_right_add);
		setContentView(R.layout.activity_lsea_record_s);
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void addListener() {
		iv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 3 is the only one onActivityResult reacts to, so the two values
				// must stay equal.
				openActivityForResult(LSeaAddSActivity.class, 3);
			}
		});
	}

	@Override
	protected void logicData() {
		listFragment = new LSeaRecordListSFragment();
		nullFragment = new LSeaRecordNullSFragment();
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled add keeps the current view; only a confirmed add triggers a fresh first-page
		// load.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			loadData();
		}
	}

	@Override
	public void onFragmentItemClick(String tag, View view, Object object) {
		// 空界面下拉刷新
		loadData();
	}

	@Override
	protected void onDestroy() {
		LSeaAsyncTaskUtils.cancelTask(task);
		super.onDestroy();
	}

	private void loadData() {
		task = new LSeaLocalDataTask("get", new LSeaNetListener() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(String code, String result) {
				dimessLoading();
				// Stops the empty view's refresh indicator on every outcome, even when the list
				// fragment is the one about to be shown.
				nullFragment.closeRefresh();
				try {
					JSONObject data = new JSONObject(result).getJSONObject("data");
					// An empty dataList picks the empty view; a missing "data" or "dataList" key
					// throws and also ends on the empty view through the catch.
					if (data.getJSONArray("dataList").length() == 0) {
						smartFragmentReplace(R.id.fl_1, nullFragment);
					} else {
						// The list fragment is given the parsed page before it is swapped in.
						listFragment.setFristData(data);
						smartFragmentReplace(R.id.fl_1, listFragment);
					}
				} catch (Exception e) {
					e.printStackTrace();
					smartFragmentReplace(R.id.fl_1, nullFragment);
				}
			}

			@Override
			public void onFailure(String code, String data) {
				dimessLoading();
				nullFragment.closeRefresh();
				// The failure text from the listener is shown as it arrives.
				showToast(data);
				smartFragmentReplace(R.id.fl_1, nullFragment);
			}
		});
		// Values are Object because per_page and page go out as numbers, here 20 and 1; the map is
		// cast to a raw HashMap to match hashMapToJson.
		Map<String, Object> map = new HashMap<>();
		map.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
		map.put("per_page", 20);
		map.put("page", 1);
		task.execute(LSeaNetUrl.getInstance().getSymptomRecords() + "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap) map)), null);
	}
}
