/*
 * Shows the current user's collected hospitals in a ListView, fetched from the hcn.easyDoctor
 * service when the fragment first becomes visible. startHint calls initData, which registers a
 * refresh receiver and, if the network is up, tells the listener to start refreshing and runs
 * PMHospitalAsyncTask. The task builds the request in the background, then on the main thread
 * either fills the list and routes item clicks to HospitalActivity, or shows the no-data layout.
 * Both outcomes stop the listener's refresh and set initTask. setListener must be called before
 * the fragment is first shown, since initData and the task use the listener without a null check.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HospitalActivity;
import com.dallavan.hcn.pub.adapter.collectionmanage.CMHospitalAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.my.collectionmanage.CMHospitalVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏-科普讲座
 *
 */
@Deprecated
public class CMLectureFragment extends BaseFragment {

	/**
	 * Service id and method sent to HttpApi.parserArray on every fetch, including the fetches a
	 * refresh broadcast triggers.
	 */
	private String service_id = "hcn.easyDoctor";
	private String service_method = "getPatientCollectDetail";

	private View mView;
	private ListView lv_listView;
	private RelativeLayout rl_no_data;
	private View v_bottom;
	private CMHospitalAdapter cmHospitalAdapter;

	private CMLectureListener cmLectureListener;

	private List<CMHospitalVo> list;// 列表数据

	/**
	 * Paging is fixed, so every request asks for page 1 with 50 items and no further page is ever
	 * requested.
	 */
	public static final int pageNo = 1;
	public static final int pageSize = 50;
	/**
	 * Becomes true only after a fetch completes, with or without data. Until then every startHint
	 * calls initData again, so a fetch skipped for lack of network is retried on the next show.
	 */
	private boolean initTask = false;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in mView, so a recreated view reuses the same hierarchy and
		// the child views found once by initID.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_cm_hospital, null);
			initID();
		}

		return mView;
	}

	private void initID() {
		this.lv_listView = (ListView) this.mView.findViewById(R.id.lv_listview);
		this.rl_no_data = (RelativeLayout) this.mView.findViewById(R.id.rl_no_data);
		this.v_bottom = this.mView.findViewById(R.id.v_bottom);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The receiver is created and registered only once, even if initData runs several times
		// before initTask is set; onDestroy unregisters it.
		if (myBroadCaseReciver == null) {
			IntentFilter intentF = new IntentFilter();
			intentF.addAction("action_collec_hospital_refresh");
			myBroadCaseReciver = new MyBroadCaseReciver();
			getActivity().registerReceiver(myBroadCaseReciver, intentF); // 注册监听函数
		}

		// Without network nothing is fetched and startRefresh is not called, and initTask stays
		// false so the next startHint tries again.
		if (CommonUtil.isNetworkAvailable(this.getActivity())) {
			this.cmLectureListener.startRefresh();
			this.pmHospitalAsyncTask = new PMHospitalAsyncTask();
			this.pmHospitalAsyncTask.execute();
		}
	}

	@Override
	public void startHint() {// 显示时刷新列表
		if (!this.initTask) {
			initData();
		}
	}

	@Override
	public void endHint() {

	}

	@Override
	public void onDestroy() {
		// 取消接口调用
		super.onDestroy();
		AsyncTaskUtil.cancelTask(this.pmHospitalAsyncTask);

		// The receiver exists only if initData ran, so it is unregistered only in that case.
		if (this.myBroadCaseReciver != null)
			getActivity().unregisterReceiver(this.myBroadCaseReciver);// 取消监听函数
	}

	/**
	 * Host callbacks. startRefresh is called when initData starts a fetch, and stopRefresh after
	 * every completed fetch, whether or not it returned data.
	 */
	public interface CMLectureListener {
		void startRefresh();

		void stopRefresh();
	}

	public void setListener(CMLectureListener cmLectureListener) {
		this.cmLectureListener = cmLectureListener;
	}

	class PMHospitalAsyncTask extends AsyncTask<Void, Void, ResultModel<List<CMHospitalVo>>> {

		@Override
		protected ResultModel<List<CMHospitalVo>> doInBackground(Void... params) {
			// Arguments are positional: the logged-in user's id, a fixed code string, then page
			// number and page size. Their order must match the service method's parameters.
			List<Object> list = new ArrayList<>();
			list.add(AppApplication.loginUserVo.userId);
			list.add("021");
			list.add(pageNo);
			list.add(pageSize);
			return HttpApi.parserArray(CMHospitalVo.class,
					"*.jsonRequest", CMLectureFragment.this.service_id, CMLectureFragment.this.service_method, list);
		}

		@Override
		protected void onPostExecute(ResultModel<List<CMHospitalVo>> listResultModel) {
			// Only status 1 with a non-empty list counts as data. A successful but empty result
			// falls to the no-data branch without a toast.
			if (listResultModel.statue == 1 && listResultModel.list != null
					&& listResultModel.list.size() > 0) {
				CMLectureFragment.this.list = listResultModel.list;
				// A new adapter is built on every successful fetch, replacing the previous one
				// instead of updating it.
				CMLectureFragment.this.cmHospitalAdapter = new CMHospitalAdapter(CMLectureFragment.this.getActivity(),
						CMLectureFragment.this.list);
				CMLectureFragment.this.lv_listView.setAdapter(CMLectureFragment.this.cmHospitalAdapter);

				CMLectureFragment.this.lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Copies the clicked item's id, naming, location and classification fields
						// into a HotHospitalVo, which is passed to HospitalActivity as the vo
						// extra.
						Intent intent = new Intent(getContext(), HospitalActivity.class);
						HotHospitalVo hotHospitalVo = new HotHospitalVo();
						hotHospitalVo.orgId = CMLectureFragment.this.list.get(position).orgId;
						hotHospitalVo.nature = CMLectureFragment.this.list.get(position).nature;
						hotHospitalVo.longitude = CMLectureFragment.this.list.get(position).longitude;
						hotHospitalVo.fullName = CMLectureFragment.this.list.get(position).fullName;
						hotHospitalVo.latitude = CMLectureFragment.this.list.get(position).latitude;
						hotHospitalVo.shortName = CMLectureFragment.this.list.get(position).shortName;
						hotHospitalVo.area = CMLectureFragment.this.list.get(position).area;
						hotHospitalVo.classify = CMLectureFragment.this.list.get(position).classify;
						hotHospitalVo.address = CMLectureFragment.this.list.get(position).address;
						intent.putExtra("vo", hotHospitalVo);
						getActivity().startActivity(intent);
					}
				});

				CMLectureFragment.this.v_bottom.setVisibility(View.VISIBLE);
				CMLectureFragment.this.rl_no_data.setVisibility(View.GONE);// 隐藏布局
				CMLectureFragment.this.lv_listView.setVisibility(View.VISIBLE); // 显示内容
				CMLectureFragment.this.cmLectureListener.stopRefresh();

			} else {
				// A toast is shown only when the service returned a status other than 1 together
				// with a message.
				if (listResultModel.statue != 1 && listResultModel.message != null) {
					listResultModel.showToast(getActivity());
				}
				CMLectureFragment.this.rl_no_data.setVisibility(View.VISIBLE); // 显示布局
				CMLectureFragment.this.lv_listView.setVisibility(View.GONE); // 隐藏内容
				CMLectureFragment.this.v_bottom.setVisibility(View.GONE);
				CMLectureFragment.this.cmLectureListener.stopRefresh();
			}
			// Set in both branches, so later visibility changes never refetch; after this only the
			// refresh broadcast reloads the list.
			CMLectureFragment.this.initTask = true;
		}

	}

	private PMHospitalAsyncTask pmHospitalAsyncTask;

	class MyBroadCaseReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			// Any running fetch is cancelled before a new one starts, so only the latest request
			// fills the list. This path does not call startRefresh, though the task still calls
			// stopRefresh when it completes.
			if (s.equals("action_collec_hospital_refresh")) {
				AsyncTaskUtil.cancelTask(CMLectureFragment.this.pmHospitalAsyncTask);
				CMLectureFragment.this.pmHospitalAsyncTask = new PMHospitalAsyncTask();
				CMLectureFragment.this.pmHospitalAsyncTask.execute();
			}
		}

	}

	private MyBroadCaseReciver myBroadCaseReciver;
}
