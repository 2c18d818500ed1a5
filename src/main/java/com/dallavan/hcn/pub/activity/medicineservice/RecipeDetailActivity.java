/*
 * Shows one prescription: a header with hospital, department, doctor and issue date, and a
 * RecyclerView of its medicines. onCreate takes the MedicineRemindListVo passed as "item",
 * findView wraps RecipeDetailAdapter in a LoadMoreWrapper whose footer can retry or request more,
 * and taskGetData starts GetDataTask. The task asks pcn.medDrugAppService for the prescription by
 * prescriptionId. On status 1, showView fills the header, and the medicine list either replaces or
 * extends the adapter's data depending on pageNo.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.adapter.RecipeDetailAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.model.medicineservice.RecipeMedicineVo;
import com.dallavan.hcn.pub.model.medicineservice.RecipeVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RecipeDetailActivity extends BaseActivity {
	LayoutInflater mLayoutInflater;
	private BsoftActionBar actionbar;

	private RecyclerView recyclerview;
	private RecipeDetailAdapter adapter;
	protected static final int FIRST_PAGE = 1;
	/**
	 * pageNo is raised only by the load-more listener, and onPostExecute reads it to decide
	 * whether results replace or append.
	 */
	protected int pageNo = FIRST_PAGE;
	protected int pageSize = 10;
	private LoadMoreView loadView;
	private LoadMoreWrapper mLoadMoreWrapper;
	private MedicineRemindListVo drugUsingVo;

	private GetDataTask task;
	private TextView tv_hospital_name;
	private TextView dept_name;
	private TextView name;
	private TextView tv_receipt_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt_detail);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		drugUsingVo = (MedicineRemindListVo) getIntent().getSerializableExtra("item");

		findView();
		taskGetData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("处方详情");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				RecipeDetailActivity.this.finish();
			}
		});

		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		dept_name = (TextView) findViewById(R.id.dept_name);
		name = (TextView) findViewById(R.id.name);
		tv_receipt_date = (TextView) findViewById(R.id.tv_receipt_date);


		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		adapter = new RecipeDetailAdapter(baseContext, R.layout.item_receipt_detail, null);
		adapter.setOnItemClickListener(adapterListener);
		RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);

		loadView = new LoadMoreView(this);
		loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
			@Override
			public void onErrorListener() {
				// A retry from the footer's error state runs the request again with pageNo
				// unchanged.
				taskGetData();
			}
		});
		mLoadMoreWrapper = new LoadMoreWrapper(adapter);
		mLoadMoreWrapper.setLoadMoreView(loadView);
		mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// canLoad gates both the page increment and the request, so a refused load leaves
				// pageNo as it was.
				if (loadView.canLoad()) {
					pageNo++;
					taskGetData();
				}
			}
		});
		recyclerview.setAdapter(mLoadMoreWrapper);
	}

	private void taskGetData() {
		// Each call creates a new task and overwrites the task field, so onDestroy can cancel only
		// the latest one.
		task = new GetDataTask();
		task.execute();
	}

	private void showView(RecipeVo vo) {
		// Each header field falls back to "无" when StringUtil reports it empty; the date is
		// reformatted from the full yyyy-MM-dd HH:mm:ss timestamp down to its yyyy-MM-dd date
		// part.
		tv_hospital_name.setText(StringUtil.isEmpty(vo.yymc) ? "无" : vo.yymc);
		dept_name.setText(StringUtil.isEmpty(vo.jzks) ? "无" : vo.jzks);
		name.setText(StringUtil.isEmpty(vo.ysxm) ? "无" : vo.ysxm);
		tv_receipt_date.setText(StringUtil.isEmpty(vo.kfsj) ? "无" : DateUtil.formatDateStr(vo.kfsj, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<RecipeVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<RecipeVo> doInBackground(Void... params) {
			ArrayList<Object> list = new ArrayList<>();
			list.add("");
			// The arguments are positional: an empty string followed by the prescriptionId.
			// Neither pageNo nor pageSize is included, so every call sends the same request.
			list.add(drugUsingVo.prescriptionId);
			return HttpApi2.parserData(RecipeVo.class, "*.jsonRequest", "pcn.medDrugAppService", "getPrescriptionDetail", list);
		}

		@Override
		protected void onPostExecute(ResultModel<RecipeVo> result) {
			super.onPostExecute(result);
			if (null != result) {
				if (result.statue == 1) {
					// A success with null data changes nothing on screen; a non-success status
					// shows the server's message, and a null result is ignored.
					if (null != result.data) {
						showView(result.data);
						if (null != result.data.mx && result.data.mx.size() > 0) {
							// The request returns the whole medicine list at once, so state 3 is
							// set, which stops loading more.
							loadView.setState(LoadMoreView.STATE_END);
							// On the first page the adapter's list is replaced; on a later page
							// the response is appended after the existing rows.
							if (pageNo == FIRST_PAGE) {
								adapter.setDatas(result.data.mx);
							} else {
								adapter.addDatas(result.data.mx);
							}
							mLoadMoreWrapper.notifyDataSetChanged();
						} else {
							// An empty or missing medicine list clears the adapter's data, ends
							// loading and shows the empty view.
							adapter.getDatas().clear();
							loadView.setState(LoadMoreView.STATE_END);
							showEmptyView();
						}
					}
				} else {
					showToast(result.message);
				}
			}
		}
	}

	// 适配器监听
	MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<RecipeMedicineVo>() {

		@Override
		public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<RecipeMedicineVo> datas, int position) {
			// A tap only looks up the tapped medicine, the view-click callback is empty, and long
			// clicks return false.
			RecipeMedicineVo vo = datas.get(position);
		}

		@Override
		public void onItemViewClick(View view, ViewHolder holder, RecipeMedicineVo item, int position, int tPos) {

		}

		@Override
		public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<RecipeMedicineVo> datas, int position) {
			return false;
		}
	};
}
