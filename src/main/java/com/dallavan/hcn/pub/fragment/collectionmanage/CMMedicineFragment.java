/*
 * Shows the user's collected drugs from the queryCollectList method of hcn.drugLibrary in a
 * ListView. The first startHint runs initData, which registers a receiver for
 * action_collec_refresh and, when the network is available, notifies the listener and starts
 * PMMedicineAsyncTask. The task sends the patient's mpiId with page 1 and size 100. On completion
 * it either binds a new CMMedicineAdapter and opens CycloDrugDetailActivity on item click, or
 * shows the no-data layout. Either way stopRefresh is called and initTask is set. setListener has
 * to be called before the first startHint, because the listener is used without a null check.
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
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.hcn.pub.adapter.collectionmanage.CMMedicineAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏-药品
 * 
 */
@Deprecated
public class CMMedicineFragment extends BaseFragment {

	private String service_id = "hcn.drugLibrary";
	private String service_method = "queryCollectList";

	private View mView;
	private ListView lv_listView;
	private RelativeLayout rl_no_data;
	private View v_bottom;
	private CMMedicineAdapter cmMedicineAdapter;

	private CMMedicineListener cmMedicineListener;

	private List<DrugVo> list;// 列表数据

	/**
	 * These fields never change, so every fetch, including a broadcast refresh, asks for the first
	 * 100 collected drugs.
	 */
	private int pageNo = 1;
	private int pageSize = 100;
	/**
	 * Becomes true only when a fetch completes. While it is false, each startHint calls initData
	 * again, for example after an earlier attempt was skipped for lack of network.
	 */
	private boolean initTask = false;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in mView, so later onCreateView calls return the same
		// hierarchy without inflating or looking up views again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_cm_medicine, null);
			initID();
		}

		return mView;
	}

	 

	 

	private void initID() {
		this.lv_listView = (ListView)this.mView.findViewById(R.id.lv_listview);
		this.rl_no_data = (RelativeLayout) this.mView.findViewById(R.id.rl_no_data);
		this.v_bottom = this.mView.findViewById(R.id.v_bottom);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The receiver is registered only once, however many times initData runs before the first
		// fetch completes.
		if (myBroadCaseReciver == null) {
			IntentFilter intentF = new IntentFilter();
			intentF.addAction("action_collec_refresh");
			myBroadCaseReciver = new MyBroadCaseReciver();
			getActivity().registerReceiver(myBroadCaseReciver, intentF); // 注册监听函数
		}

		// With no network the fetch and the refresh indicator are both skipped, and initTask stays
		// false.
		if (CommonUtil.isNetworkAvailable(this.getActivity())) {
			this.cmMedicineListener.startRefresh();
			this.pMMedicineAsyncTask = new PMMedicineAsyncTask();
			this.pMMedicineAsyncTask.execute();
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
		AsyncTaskUtil.cancelTask(this.pMMedicineAsyncTask);

		// Unregisters only when initData created the receiver.
		if (this.myBroadCaseReciver != null)
			getActivity().unregisterReceiver(this.myBroadCaseReciver);// 取消监听函数
	}

	/**
	 * startRefresh is called only from initData, while stopRefresh is called after every completed
	 * fetch, including broadcast-triggered ones.
	 */
	public interface CMMedicineListener {
		void startRefresh();

		void stopRefresh();
	}

	public void setListener(CMMedicineListener cmMedicineListener) {
		this.cmMedicineListener = cmMedicineListener;
	}

	class PMMedicineAsyncTask extends AsyncTask<Void, Void, ResultModel<List<DrugVo>>> {

		@Override
		protected ResultModel<List<DrugVo>> doInBackground(Void... params) {
			List<Object> list = new ArrayList<>();
			// Arguments are positional: the patient's mpiId from userInfoVo, then page number,
			// then page size.
			list.add(AppApplication.userInfoVo.mpiId);
			list.add(CMMedicineFragment.this.pageNo);
			list.add(CMMedicineFragment.this.pageSize);
			return HttpApi.parserArray(DrugVo.class,
					"*.jsonRequest", CMMedicineFragment.this.service_id, CMMedicineFragment.this.service_method, list);
		}

		@Override
		protected void onPostExecute(ResultModel<List<DrugVo>> listResultModel) {
			// Data counts only with status 1 and at least one item. An empty successful list shows
			// the no-data layout without a toast.
			if (listResultModel.statue == 1 && listResultModel.list != null
					&& listResultModel.list.size() > 0) {
				CMMedicineFragment.this.list = listResultModel.list;
				CMMedicineFragment.this.cmMedicineAdapter = new CMMedicineAdapter(CMMedicineFragment.this.getActivity(),
						CMMedicineFragment.this.list);
				CMMedicineFragment.this.lv_listView.setAdapter(CMMedicineFragment.this.cmMedicineAdapter);

				CMMedicineFragment.this.lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent=new Intent(getContext(),CycloDrugDetailActivity.class);
						// The clicked DrugVo itself is the vo extra. It is taken from the list
						// that built the current adapter, so position and item stay in step.
						intent.putExtra("vo",CMMedicineFragment.this.list.get(position));
						getActivity().startActivity(intent);
					}
				});

				CMMedicineFragment.this.v_bottom.setVisibility(View.VISIBLE);
				CMMedicineFragment.this.rl_no_data.setVisibility(View.GONE); // 隐藏布局
				CMMedicineFragment.this.lv_listView.setVisibility(View.VISIBLE); // 显示内容
				CMMedicineFragment.this.cmMedicineListener.stopRefresh();
			} else {
				// The service message is shown only for a status other than 1 that carries a
				// message.
				if (listResultModel.statue != 1 && listResultModel.message != null) {
					listResultModel.showToast(getActivity());
				}
				CMMedicineFragment.this.rl_no_data.setVisibility(View.VISIBLE); // 显示 布局
				CMMedicineFragment.this.v_bottom.setVisibility(View.GONE);
				CMMedicineFragment.this.lv_listView.setVisibility(View.GONE); // 隐藏内容
				CMMedicineFragment.this.cmMedicineListener.stopRefresh();
			}
			// Set after both outcomes, so visibility changes stop triggering fetches from here on.
			CMMedicineFragment.this.initTask = true;
		}

	}

	private PMMedicineAsyncTask pMMedicineAsyncTask;

	class MyBroadCaseReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every delivered broadcast cancels the running fetch before its action is checked.
			// Only the refresh action then starts a new task, and that task does not call
			// startRefresh.
			AsyncTaskUtil.cancelTask(CMMedicineFragment.this.pMMedicineAsyncTask);
			String s = intent.getAction();
			if (s.equals("action_collec_refresh")) {
				CMMedicineFragment.this.pMMedicineAsyncTask = new PMMedicineAsyncTask();
				CMMedicineFragment.this.pMMedicineAsyncTask.execute();
			}
		}

	}

	private MyBroadCaseReciver myBroadCaseReciver;
}
