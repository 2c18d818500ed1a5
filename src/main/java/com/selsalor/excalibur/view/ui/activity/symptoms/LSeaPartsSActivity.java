/*
 * Lists body parts fetched from the server and returns the one the user taps to the calling
 * screen. logicData attaches an empty adapter, then a GET fills it from the "data" array of the
 * response. A tap reads that row's LseaBodyVo back from the adapter and finishes with RESULT_OK,
 * putting the code under "cd" and the name under "nm". If loading fails a toast shows and the list
 * stays empty; leaving without a tap sets no result here, so the caller gets the Android default
 * of cancelled.
 */
package com.selsalor.excalibur.view.ui.activity.symptoms;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.symptoms.LseaBodyVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.adapter.symptoms.LSeaBodyPartsAdapter;

import org.json.JSONObject;

/**
 * 选择身体部位，以 "cd"（部位编码）、"nm"（部位名称）返回
 */
public class LSeaPartsSActivity extends LSeaActionBarActivity {

	private ListView lv_1;
	private LSeaBodyPartsAdapter adapter;
	private LSeaLocalDataTask task = null;

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("身体部位");
		setContentView(R.layout.activity_lsea_parts_s);
	}

	@Override
	protected void findViews() {
		lv_1 = (ListView) findViewById(R.id.lv_1);
	}

	@Override
	protected void addListener() {
		lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows come only from this adapter, so position picks the matching LseaBodyVo.
				LseaBodyVo vo = adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("cd", vo.getSdBodySite());
				intent.putExtra("nm", vo.getNmBodySite());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void logicData() {
		adapter = new LSeaBodyPartsAdapter(this);
		lv_1.setAdapter(adapter);
		task = new LSeaLocalDataTask("get", new LSeaNetListener() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(String code, String data) {
				dimessLoading();
				try {
					// The "data" array is re-serialized and parsed by fastjson into LseaBodyVo
					// objects; a missing array or bad JSON throws and shows the same toast as a
					// network failure.
					adapter.addDataToAdapter(JSON.parseArray(new JSONObject(data).getJSONArray("data").toString(), LseaBodyVo.class));
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("获取身体部位失败！");
				}
			}

			@Override
			public void onFailure(String code, String data) {
				dimessLoading();
				showToast("获取身体部位失败！");
			}
		});
		// Unlike the other requests in these screens, no user id is attached to this one.
		task.execute(LSeaNetUrl.getInstance().getBodyPartss(), null);
	}

	@Override
	protected void onDestroy() {
		LSeaAsyncTaskUtils.cancelTask(task);
		super.onDestroy();
	}
}
