/*
 * Lets the user pick a reason for cancelling a signing and submits it. onCreate reads the signing
 * id, builds the reason list and confirm button, then loads the reasons on a plain thread; that
 * thread stores the parsed list in a field and signals a main-thread Handler, which gives the list
 * to the adapter. Confirm checks the signing id and the selected reason, then runs UnSignTask to
 * post both. On success the task shows the server message, broadcasts a cancel action, sets
 * RESULT_OK, opens ChooseResidentActivity and finishes. onDestroy cancels the task.
 */
package com.dallavan.hcn.pub.activity.unsign;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.ChooseResidentActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.ChooseUnsignReasonAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ResponseVo;
import com.dallavan.hcn.pub.model.UnSignReasonBean;
import com.dallavan.hcn.pub.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 解除签约原因选择
 */
public class UnsignReasonActivity extends BaseActivity {
	ListView listView;
	ChooseUnsignReasonAdapter adapter;

	TextView next;
	/**
	 * Signing id from the "Key1" extra; while empty, confirm only shows a toast.
	 */
	String signId;
	/**
	 * Written by the loader thread in getReason and read on the main thread by the handler after
	 * message 0 arrives.
	 */
	List<UnSignReasonBean> listUnSignReason;

	@Override
	public void findView() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a running unsign request when the screen is destroyed.
		AsyncTaskUtil.cancelTask(unSignTask);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unsign_reason);
		// The starting intent must carry extras, because getExtras() is dereferenced directly.
		signId = getIntent().getExtras().getString("Key1");
		initUI();
		getReason();
	}

	private void initUI() {

		addActionBar("解除签约");
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ChooseUnsignReasonAdapter(mContext);
		listView.setAdapter(adapter);

		next = (TextView) findViewById(R.id.confirm);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The signing id is checked before the reason, so a missing id is reported even
				// when a reason is chosen.
				if (StringUtils.isEmpty(signId)) {
					showToast("签约状态异常");
				} else {
					if (StringUtils.isEmpty(adapter.getSelectedStr())) {
						showToast("请选择解约原因");
					} else {
						unSignTask = new UnSignTask();
						// The selected reason text reaches doInBackground as params[0].
						unSignTask.execute(adapter.getSelectedStr());
					}
				}
			}
		});
		// Empty placeholder until the loader thread replaces it with the parsed reasons.
		listUnSignReason = new ArrayList<UnSignReasonBean>();
	}

	private void getReason() {
		closeLoadingDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					ResponseVo responseVo = HttpApi2.get("pcn.core.dictionary.signCancelReason.dic",
							"", "");
					String response = responseVo.responseJson;
					if (response != null && !response.equals("")) {
						JSONObject json = new JSONObject(response);
						// The response must be a JSON object whose "items" field holds an array
						// that fastjson maps onto UnSignReasonBean.
						listUnSignReason = JSON.parseArray(
								json.getString("items"), UnSignReasonBean.class);
						// Only a non-empty result signals the handler, so an empty list, a blank
						// response or an exception leaves the adapter as it was.
						if (listUnSignReason != null&&listUnSignReason.size()>0) {
							hander.sendEmptyMessage(0);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the adapter.
	 */
	private Handler hander = new Handler() {
		public void handleMessage(Message msg) {
			closeLoadingDialog();
			adapter.setData(listUnSignReason);
		}
	};

	class UnSignTask extends AsyncTask<String, Void, ResultModel<String>> {

		@Override
		protected ResultModel<String> doInBackground(String... params) {
			// The request body is a one-element list holding a map with "reason" and "signId".
			List<Object> list = new ArrayList<Object>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("reason", params[0]);
			map.put("signId", signId);
			list.add(map);

			return HttpApi2.parserData(String.class, "*.jsonRequest",
					"fds.pcnSignCancelService", "pcnSignCancel", list);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		};

		protected void onPostExecute(ResultModel<String> result) {
			closeLoadingDialog();
			// A statue of 1 marks success, and data is then a JSON string whose "msg" field is
			// shown to the user.
			if (result.statue == 1) {
				String message = com.alibaba.fastjson.JSONObject
						.parseObject(result.data).getString("msg");
				showToast(message);
				// 发送广播
				Intent broadcastIntent = new Intent();
				// Notifies any receiver registered for this action that a signing was cancelled.
				broadcastIntent.setAction("com.dallavan.mhealthp.sign.cancel");
				sendBroadcast(broadcastIntent);

				setResult(Activity.RESULT_OK, null);
				// After reporting success, opens the resident chooser and closes this screen.
				Intent intent = new Intent(baseContext,
						ChooseResidentActivity.class);
				startActivity(intent);
				finish();
			} else {
				result.showToast(baseContext);
			}
		};
	}
	UnSignTask unSignTask;
}
