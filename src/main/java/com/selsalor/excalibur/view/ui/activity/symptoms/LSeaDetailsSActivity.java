/*
 * Shows one symptom record, whose id comes in the "idMyhred" intent extra. logicData wires an
 * empty photo grid adapter, then fetches the record with a GET whose URL carries the id and the
 * user id. The success callback fills five text views and feeds the picture list into the grid. A
 * network error and an unexpected response shape end in the same error toast, and any field not
 * yet filled stays empty.
 */
package com.selsalor.excalibur.view.ui.activity.symptoms;

import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.symptoms.LSeaSymptomsVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.adapter.symptoms.LSeaShowPhotoSAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 症状详情，记录ID由 "idMyhred" 传入
 */
public class LSeaDetailsSActivity extends LSeaActionBarActivity {

	private TextView tv_1, tv_2, tv_3, tv_4, tv_5;
	private GridView gv_1;
	private LSeaShowPhotoSAdapter adapter;
	private LSeaLocalDataTask task = null;

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("症状详情");
		setContentView(R.layout.activity_lsea_details_s);
	}

	@Override
	protected void findViews() {
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		gv_1 = (GridView) findViewById(R.id.gv_1);
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected void logicData() {
		adapter = new LSeaShowPhotoSAdapter(this);
		gv_1.setAdapter(adapter);
		task = new LSeaLocalDataTask("get", new LSeaNetListener() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(String code, String data) {
				dimessLoading();
				try {
					// The response is read as an object holding a "data" object; that inner object
					// is turned back into text so fastjson can map it onto LSeaSymptomsVo. A
					// missing key or non-JSON text throws and lands in the catch below.
					LSeaSymptomsVo vo = JSON.parseObject(new JSONObject(data).getJSONObject("data").toString(), LSeaSymptomsVo.class);
					tv_1.setText(vo.getNmbodypart());
					tv_2.setText(vo.getDtmentbegin());
					tv_3.setText(vo.getTimedur());
					// Maps the status code to a label: "1" and "2" give the two milder labels, and
					// anything else, including null or an unknown code, shows the most severe one.
					tv_4.setText("1".equals(vo.getEustatus()) ? "轻微" : "2".equals(vo.getEustatus()) ? "一般" : "严重");
					tv_5.setText(vo.getDeschep());
					// Pictures arrive as one comma-separated string, so "a.jpg,b.jpg" becomes two
					// grid items; null or empty adds nothing, and String.split drops trailing
					// empty pieces, so "a.jpg," gives one item.
					if (vo.getPictures() != null && !vo.getPictures().equals("")) {
						adapter.addDataToAdapter(Arrays.asList(vo.getPictures().split(",")));
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("获取症状详情失败！");
				}
			}

			@Override
			public void onFailure(String code, String data) {
				dimessLoading();
				showToast("获取症状详情失败！");
			}
		});
		Map<String, String> map = new HashMap<>();
		map.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
		// No body is sent; the user id travels as URL-encoded JSON in the data query value
		// appended after the detail URL.
		task.execute(LSeaNetUrl.getInstance().getSymptomDetails(getIntent().getStringExtra("idMyhred")) + "&data="
				+ LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap) map)), null);
	}

	@Override
	protected void onDestroy() {
		LSeaAsyncTaskUtils.cancelTask(task);
		super.onDestroy();
	}
}
