/*
 * Lists vaccines as a plan: a background task fetches every vaccine, groups them by their target
 * field, and shows the groups in a floating-group expandable list with all groups opened. Groups
 * appear in the order each target is first seen, and the adapter gets the birthdate extra and says
 * which group to scroll to. A failed or empty load shows the error or empty view, and the error
 * button starts a fresh load. The action bar also opens the vaccination sites screen.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.VaccineAddressActivity;
import com.dallavan.hcn.pub.adapter.VaccineAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.VaccineInfo;
import com.dallavan.hcn.pub.model.my.VaccineInfoList;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

public class VaccineActivity extends BaseActivity {

	String realname;
	String birthdate;
	FloatingGroupExpandableListView expandableListView;
	GetDataTask task;
	ProgressBar emptyProgress;
	ArrayList<VaccineInfo> vaccineInfoList;
	VaccineAdapter adapter;
	Calendar cal = Calendar.getInstance();
	/**
	 * Groups built by initData, one VaccineInfoList per distinct target; created on first use and
	 * passed to the adapter.
	 */
	ArrayList<VaccineInfoList> dataList;
	int postion = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_grouplist);
		realname = getIntent().getStringExtra("realname");
		birthdate = getIntent().getStringExtra("birthdate");
		findView();
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("接种计划");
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
		actionBar.setRefreshTextView("接种点", new BsoftActionBar.Action() {

			@Override
			public int getDrawable() {
				return 0;
			}

			@Override
			public void performAction(View view) {
				Intent intent = new Intent(baseContext,VaccineAddressActivity.class);
		        startActivity(intent);
			}
		});
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		expandableListView = (FloatingGroupExpandableListView) findViewById(R.id.floatinggroup);
		// The error view's button is wired to mErrorClickListener, which reloads.
		mEmptyLayout = new EmptyLayout(baseContext, expandableListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		// A null indicator removes the default expand and collapse arrows from group headers.
		expandableListView.setGroupIndicator(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<VaccineInfo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<VaccineInfo>> doInBackground(
				Void... params) {
			// The query takes no parameters, so null is passed as the argument list.
			return HttpApi.parserArray(VaccineInfo.class,
					"*.jsonRequest", "hcn.vaccine",
					"queryAllVaccines", null);
		}

		/**
		 * A null result or a status other than 1 shows the error view, and an empty list shows the
		 * empty view. The progress bar is hidden in every case.
		 */
		@Override
		protected void onPostExecute(ResultModel<ArrayList<VaccineInfo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						vaccineInfoList = result.list;
						// Grouping must happen before the adapter is created, because the adapter
						// is built from dataList.
						initData(vaccineInfoList);
						adapter = new VaccineAdapter(baseContext, dataList,
								birthdate);
						// The floating-group list is given the adapter through this wrapper; group
						// count is read from the wrapper.
						WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(
								adapter);
						expandableListView.setAdapter(wrapperAdapter);
						for (int i = 0; i < wrapperAdapter.getGroupCount(); i++) {
							expandableListView.expandGroup(i);
						}
						// Scrolls to the group index the adapter reports.
						expandableListView.setSelectedGroup(adapter.getPostion());
					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			emptyProgress.setVisibility(View.GONE);
		}

		/**
		 * Adds each vaccine to the group for its target, creating a group at the end when none
		 * exists. For targets A, B, A this gives two groups: A with the first and third vaccines,
		 * B with the second.
		 */
		private void initData(ArrayList<VaccineInfo> list) {
			if (dataList == null) {
				dataList = new ArrayList<VaccineInfoList>();
			}
			int size = list.size();
			for (int i = 0; i < size; i++) {
				VaccineInfo info = list.get(i);
				VaccineInfoList listdata = getIfcontain(info.target);
				if (listdata != null) {
					listdata.list.add(info);
				} else {
					VaccineInfoList listdata1 = new VaccineInfoList(info.target);
					listdata1.list.add(info);
					dataList.add(listdata1);
				}
			}
		}

		public VaccineInfoList getIfcontain(String target) {
			// Finds the group by indexOf with a fresh VaccineInfoList for the target, so a match
			// depends on how VaccineInfoList defines equals; each call scans the list, and null is
			// returned when no group matches.
			int _index = dataList.indexOf(new VaccineInfoList(target));
			if (-1 != _index) {
				return dataList.get(_index);
			}
			return null;
		}

	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new task is created because an AsyncTask instance can be executed only once.
			task = new GetDataTask();
			task.execute();
		}
	};
	
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("VaccineActivity");
	    MobclickAgent.onResume(baseContext);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("VaccineActivity");
	    MobclickAgent.onPause(baseContext);
	}

}
