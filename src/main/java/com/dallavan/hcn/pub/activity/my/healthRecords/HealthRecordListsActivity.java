/*
 * Shows one category of health records as a paged, pull-to-refresh list, with the category
 * (`type`), `title` and `mpiid` taken from the launching intent. Each refresh, retry or load-more
 * creates a new `GetDataTask`. That task reads the shared fields `pageNo`, `pageSize`, `type`,
 * `title` and `mpiid` on a background thread and calls the "getMore" method of a service chosen by
 * `type`. On the main thread it replaces or appends adapter rows and updates `hasNext`. `hasNext`
 * in turn decides whether the list offers pull-to-load-more. The task held in `getDataTask` is
 * cancelled in `onDestroy`.
 */
package com.dallavan.hcn.pub.activity.my.healthRecords;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.healthRecords.HealthRecordSubAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordYearItemVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HealthRecordListsActivity extends BaseActivity {
	WaterDropListView waterDropListView;
	HealthRecordSubAdapter adapter;
	/**
	 * Holds only the most recently started task, because each `loadData` call overwrites it;
	 * `onDestroy` cancels just that one.
	 */
	GetDataTask getDataTask;
	/**
	 * Copied from the last non-empty response's `hasmore` flag; `onLoadMore` does nothing while it
	 * is false, and a refresh or retry resets it to false.
	 */
	boolean hasNext;

	private String title;
	private String mpiid;
	private int type;
	ProgressBar emptyProgress;
	/**
	 * `pageNo` is 1-based: load-more advances it before the request and a failed load-more steps
	 * it back. Every request asks for 50 rows.
	 */
	int pageNo = 1, pageSize = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_sublist);
		handleIntent();
		findView();
		loadData(false);
	}

	private void handleIntent() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		mpiid = intent.getStringExtra("mpiid");
		// Defaults to 0 when the extra is missing; `doInBackground` uses it to pick the remote
		// service and the adapter also receives it.
		type = intent.getIntExtra("type", 0);
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(title);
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
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);

		adapter = new HealthRecordSubAdapter(baseContext, type);
		adapter.setMpiid(mpiid);
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		// Load-more stays off until a successful response reports `hasmore`.
		waterDropListView.setPullLoadEnable(false);
		waterDropListView.setDivider(null);
		waterDropListView
				.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {

					@Override
					public void onRefresh() {
						// A pull-down always starts again from page 1 and replaces the rows
						// instead of appending.
						pageNo = 1;
						hasNext = false;
						waterDropListView.setPullLoadEnable(false);
						loadData(false);
					}

					@Override
					public void onLoadMore() {
						if (hasNext) {
							pageNo++;
							loadData(true);
						}
					}
				});
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
	}

	private void loadData(boolean isLoadingMore) {
		// A fresh `AsyncTask` is needed each time because an instance can be executed only once.
		getDataTask = new GetDataTask(isLoadingMore);
		getDataTask.execute("");
	}

	private class GetDataTask extends
			AsyncTask<String, Void, ResultModel<RecordYearItemVo>> {
		/**
		 * Stays false with the no-argument constructor, so that form behaves like a full reload.
		 */
		boolean isLoadMore;

		public GetDataTask() {

		}

		public GetDataTask(boolean isLoadMore) {

			this.isLoadMore = isLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<RecordYearItemVo> doInBackground(
				String... params) {
			// 获取数据
			ArrayList<Object> alParams = new ArrayList<Object>();
			UserInfoVo localUserInfo = AppApplication.userInfoVo;
			// `mpiid` is sent only while a user is logged in. Otherwise the list starts with
			// `title`, so every later argument moves one position earlier.
			if (localUserInfo != null) {
				alParams.add(mpiid);
			}
			alParams.add(title);
			alParams.add(pageNo);
			alParams.add(pageSize);
			// The values 0, 1 and 2 line up with `TYPE_CLINIC`, `TYPE_HOSPITAL` and
			// `TYPE_EXAMINATION` in `MyRecordsActivity`, and select the clinic, inpatient or
			// examination records service.
			switch (type) {
			case 0:
				return HttpApi.parserData(RecordYearItemVo.class,
						"*.jsonRequest", "hcn.clinicRecords", "getMore",
						alParams);
			case 1:
				return HttpApi
						.parserData(RecordYearItemVo.class, "*.jsonRequest",
								"hcn.inHosRecords", "getMore", alParams);
			case 2:
				return HttpApi.parserData(RecordYearItemVo.class,
						"*.jsonRequest", "hcn.examinationRecords", "getMore",
						alParams);
			}
			// Any other `type` yields null, which `onPostExecute` treats the same as a failed
			// request.
			return null;
		}

		@Override
		protected void onPostExecute(ResultModel<RecordYearItemVo> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null && result.data.record != null
							&& result.data.record.size() > 0) {
						// A first load or refresh clears the old rows before adding; load-more
						// appends to them.
						if (!isLoadMore) {
							adapter.clear();
						}
						adapter.addData(result.data.record);
						hasNext = result.data.hasmore;
						if (hasNext) {
							waterDropListView.setPullLoadEnable(true);
						} else {
							waterDropListView.setPullLoadEnable(false);
						}
					} else {
						// A successful response with no rows leaves the adapter untouched: a first
						// load shows the empty view, while a load-more only shows a toast.
						if (!isLoadMore) {
							showEmptyView();
						} else {
							Toast.makeText(baseContext, "已加载所有结果",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (!isLoadMore) {
						showErrorView(result.message);
					} else {
						// Undoes the increment from `onLoadMore`. For example, if page 3 fails,
						// `pageNo` returns to 2, so the next load-more asks for page 3 again.
						pageNo--;
						String message = "数据获取失败";
						if (!StringUtil.isEmpty(result.message)) {
							message = result.message;
						}
						Toast.makeText(baseContext, message, Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				if (!isLoadMore) {
					showErrorView();
				} else {
					pageNo--;
					Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
			// Runs after every outcome so that both the refresh and load-more indicators stop.
			waterDropListView.stopRefresh();
			waterDropListView.stopLoadMore();
		}
	}

	/**
	 * The error view's retry button resets paging exactly as pull-to-refresh does.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			pageNo = 1;
			hasNext = false;
			waterDropListView.setPullLoadEnable(false);
			loadData(false);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(getDataTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HealthRecordListsActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HealthRecordListsActivity");
		MobclickAgent.onPause(baseContext);
	}
}
