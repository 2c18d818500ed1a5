/*
 * Lists the user's past appeals and opens a detail screen for a tapped entry.
 * GetAppealHistoryTask, started from findView and again on each appeal-cancel broadcast, fetches
 * queryHistoryUserAppeal, fills the list and recomputes two flags telling whether an account or
 * certificate appeal may be resubmitted. The item click passes the tapped record and both flags to
 * AppealDetailActivity.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.appeal.AppealHistoryAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.appeal.AppealHistoryVo;
import com.dallavan.hcn.pub.util.ToastSingle;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史申诉
 */
public class AppealHistoryActivity extends BaseActivity {

	private ListView lv_listView;
	private List<AppealHistoryVo> appealHistoryVoList;
	private AppealHistoryAdapter appealHistoryAdapter;
	private GetAppealHistoryTask getAppealHistoryTask;
	/**
	 * True unless some account appeal ("01") has status "0" or "2"; sent to the detail screen as
	 * extra "boolean".
	 */
	private boolean ifCanTouchReSub = true;
	/**
	 * True unless some certificate appeal ("02") has status "0", "2" or "3"; sent as extra
	 * "booleancer".
	 */
	private boolean ifCanTouchReSubCer = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeal_history);
		// findView already starts the first load and registers the receiver before initID binds
		// lv_listView; the list is first used in onPostExecute, which runs on the UI thread only
		// after onCreate returns.
		findView();
		initID();
		initData();
	}

	private void initID() {
		lv_listView = (ListView) findViewById(R.id.lv_listView);
	}

	private void initData() {
		lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AppealHistoryActivity.this, AppealDetailActivity.class);
				// position indexes the same list the adapter was built from, so the tapped row and
				// the record passed agree.
				intent.putExtra("vo", appealHistoryVoList.get(position));
				intent.putExtra("boolean", ifCanTouchReSub);
				intent.putExtra("booleancer", ifCanTouchReSubCer);
				startActivity(intent);
			}
		});
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("历史申诉");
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

		// The receiver registered below is unregistered in onDestroy.
		getAppealHistoryTask = new GetAppealHistoryTask();
		getAppealHistoryTask.execute();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_appeal_cancel_success");
        registerReceiver(broadcastReceiver, intentFilter);

	}
	private class GetAppealHistoryTask extends
			AsyncTask<String, Void, ResultModel<ArrayList<AppealHistoryVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				showLoadingDialog();
			}
			// Flags are reset before each load so a reload after a cancellation can allow
			// resubmission again.
			ifCanTouchReSub = true;
			ifCanTouchReSubCer = true;
		}

		@Override
		protected ResultModel<ArrayList<AppealHistoryVo>> doInBackground(String... params) {
			List<Object> list = new ArrayList<Object>();
			return HttpApi.parserArray(AppealHistoryVo.class, "*.jsonRequest", "hcn.appealService" ,"queryHistoryUserAppeal",list);
		}

		@Override
		protected void onPostExecute(
				final ResultModel<ArrayList<AppealHistoryVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					// An empty result keeps the previous adapter and data and only shows a toast.
					if (result.list!=null&&result.list.size()>0) {
						appealHistoryVoList = result.list;

						appealHistoryAdapter = new AppealHistoryAdapter(
								AppealHistoryActivity.this, appealHistoryVoList);
						lv_listView.setAdapter(appealHistoryAdapter);
						AppealHistoryVo appealHistoryVo;
						for (int i = 0; i < appealHistoryVoList.size(); i++) {
							appealHistoryVo = appealHistoryVoList.get(i);
							// Example: records {"01","2"} and {"02","1"} clear ifCanTouchReSub but
							// leave ifCanTouchReSubCer true.
							if ("01".equals(appealHistoryVo.appealType)
									&& ("0".equals(appealHistoryVo.appealStatus) || "2".equals(appealHistoryVo.appealStatus))) {
								ifCanTouchReSub = false;
							}
							if ("02".equals(appealHistoryVo.appealType)
									&& ("0".equals(appealHistoryVo.appealStatus)
									|| "2".equals(appealHistoryVo.appealStatus)
									|| "3".equals(appealHistoryVo.appealStatus))) {
								ifCanTouchReSubCer = false;
							}
						}
					}else {
						ToastSingle.showToast( AppealHistoryActivity.this, "暂无历史申诉信息");
					}
				} else {
					ToastSingle.showToast( AppealHistoryActivity.this, "加载失败");
					// After the generic toast, the result's own message is shown as well.
					result.showToast(baseContext);
				}
			} else {
				ToastSingle.showToast( AppealHistoryActivity.this, "加载失败");
			}
			closeLoadingDialog();

		}
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	   unregisterReceiver(broadcastReceiver);
	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A running load is cancelled before the new one starts so only the newest result
			// updates the list.
			AsyncTaskUtil.cancelTask(getAppealHistoryTask);
			getAppealHistoryTask = new GetAppealHistoryTask();
			getAppealHistoryTask.execute();
		}
	};
}
