/*
 * Shows one tab of appointment history. A GetDataTask fetches the records from the
 * getHistoryRegprepare service off the main thread and sorts them newest first. It then either
 * lists all of them (type 0) or hands them to dealwithData, which keeps only the group tied to
 * types 1 to 3. Loads start from startFirstLoad, a pull-down refresh or the error view's retry
 * button, and the isLoadingData flag shared with the task holds back a second load while one is
 * running. Tapping a row opens AppointDetailActivity with that record under the "vo" extra.
 */
package com.dallavan.hcn.pub.fragment.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointDetailActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointHistoryAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 预约历史记录页
 */
public class FragmentHistoryAppoint extends BaseFragment implements View.OnClickListener,
		WaterDropListView.IWaterDropListViewListener {

	HosVo hospitalVo;

	public List<AppointHistoryVo> dataList = new ArrayList<AppointHistoryVo>();// 获取的门诊数据集合
	AppointHistoryAdapter adapter;

	int type;
	View mainView;
	WaterDropListView waterDropListView;
	boolean hasCreateView;
	LayoutInflater mInflater;
	private boolean isLoadingData;
	ProgressBar emptyProgress;

	@Override
	public void startHint() {
	}

	/**
	 * Called when the tab stops being shown: the fetch is cancelled and isLoadingData is reset, so
	 * the next LoadData is not blocked by a load that will never finish.
	 */
	@Override
	public void endHint() {
		AsyncTaskUtil.cancelTask(task);
		isLoadingData = false;
	}

	public int getType() {
		return type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_appoint_histroy, container, false);
		mInflater = inflater;
		// getArguments() must be non-null; a bundle without a "type" key reads as 0, which shows
		// the unfiltered list.
		type = this.getArguments().getInt("type");
		findView();
		return mainView;
	}

	@Override
	protected void startFirstLoad() {
		super.startFirstLoad();
		LoadData();
	}

	private void findView() {
		adapter = new AppointHistoryAdapter(getActivity(), dataList);
		emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
		waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		// Pull-up loading is switched off here, so onLoadMore has nothing to do and a full reload
		// is the only way to fetch.
		waterDropListView.setPullLoadEnable(false);
		waterDropListView.setWaterDropListViewListener(this);
		waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(),
							AppointDetailActivity.class);
					intent.putExtra("vo", adapter.getAppointHistory(position));
					getActivity().startActivity(intent);
				}
			}
		});

		mEmptyLayout = new EmptyLayout(getActivity(), waterDropListView);
		mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
		String EmptyMessage = "暂无记录";
		// type picks the empty-state text; any value outside 0 to 3 keeps the generic "暂无记录".
		switch (type) {
			case 0:
				EmptyMessage = "暂无预约记录";
				break;
			case 1:
				EmptyMessage = "暂无待就诊记录";
				break;
			case 2:
				EmptyMessage = "暂无待评价记录";
				break;
			case 3:
				EmptyMessage = "暂无已完结记录";
				break;
			default:
				break;
		}
		mEmptyLayout.setEmptyMessage(EmptyMessage, R.id.textViewMessage);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		// Set last, once the adapter and empty layout exist; LoadData reads it to decide whether
		// the in-flight guard applies.
		hasCreateView = true;
	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LoadData();
		}
	};

	@Override
	public void onDestroy() {
		// The fetch is cancelled before the fragment is destroyed so its result is not applied to
		// a finished fragment.
		AsyncTaskUtil.cancelTask(task);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * When the view exists and a load is in flight, the call does nothing. Otherwise it cancels
	 * any earlier task, empties the adapter so a reload does not append to the old rows, and
	 * starts a fresh GetDataTask.
	 */
	public void LoadData() {
		if (!hasCreateView || !isLoadingData) {
			AsyncTaskUtil.cancelTask(task);
			adapter.clear();
			task = new GetDataTask();
			task.execute();
		}
	}

	@Override
	public void onRefresh() {
		LoadData();
	}

	@Override
	public void onLoadMore() {
	}

	GetDataTask task;

	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<AppointHistoryVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set before the request starts and cleared in onPostExecute or endHint; while it is
			// true, LoadData ignores new requests.
			isLoadingData = true;
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<AppointHistoryVo>> doInBackground(Void... params) {
			return HttpApi.parserArray(AppointHistoryVo.class,
					"*.jsonRequest", "hcn.registration", "getHistoryRegprepare", null);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<AppointHistoryVo>> result) {
			super.onPostExecute(result);
			isLoadingData = false;
			// A statue of 1 with rows fills the list, and a statue of 1 with no rows shows the
			// empty view. Any other statue, or a null result, shows the error view. stopRefresh
			// runs on every path to end the pull state.
			if (result != null) {
				if (result.statue == 1) {
					if (result != null && result.list != null && result.list.size() > 0) {
						result.list = sort(result.list);
						if (type == 0) {
							adapter.addData(result.list);
						} else {
							dealwithData(result.list);
						}
					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			waterDropListView.stopRefresh();
		}
	}

	/**
	 * 按预约时间降序排序
	 **/
	private ArrayList<AppointHistoryVo> sort(ArrayList<AppointHistoryVo> list) {
		// Records that both have a workDate are ordered by regDt, newest first: regDt times of
		// 2000 and 1000 compare as -1, so the 2000 record comes first.
		Collections.sort(list, new Comparator<AppointHistoryVo>() {
			@Override
			public int compare(AppointHistoryVo lhs,
					AppointHistoryVo rhs) {
				int ret = 0;
				// Records with an empty or missing workDate are placed after all others and count
				// as equal among themselves; the rest are sorted by regDt.
				boolean lhsEmpty = StringUtil.isEmpty(lhs.workDate);
				boolean rhsEmpty = StringUtil.isEmpty(rhs.workDate);
				if (lhsEmpty || rhsEmpty) {
					return lhsEmpty == rhsEmpty ? 0 : (lhsEmpty ? 1 : -1);
				} else {
					long date1 = DateUtil.getDateTime(lhs.regDt);
					long date2 = DateUtil.getDateTime(rhs.regDt);
					if (date1 > date2) {
						ret = -1;
					} else if (date1 < date2) {
						ret = 1;
					} else {
						ret = 0;
					}
					return ret;
				}
			}
		});
		return list;
	}

	/**
	 * One pass splits the records into groups. clinicFlag "1" goes to wait_evaluate when not yet
	 * evaluated and a doctorName is present, otherwise to end. failFlag "1" goes to end. Any other
	 * record goes by status: 1 or 4 to wait_confirm, 2 or 6 to wait_consultation, 3 or 5 to end.
	 * Example: clinicFlag "1", evaluationFlag false and doctorName "" lands in end.
	 */
	private void dealwithData(List<AppointHistoryVo> list) {
		List<AppointHistoryVo> wait_confirm = new ArrayList<AppointHistoryVo>();
		List<AppointHistoryVo> wait_consultation = new ArrayList<AppointHistoryVo>();
		List<AppointHistoryVo> wait_evaluate = new ArrayList<AppointHistoryVo>();
		List<AppointHistoryVo> end = new ArrayList<AppointHistoryVo>();
		for (AppointHistoryVo entity : list) {
			if (!StringUtil.isEmpty(entity.clinicFlag) && "1".equals(entity.clinicFlag)) {
				if (entity.evaluationFlag) {
					end.add(entity);
				} else {
					if (entity.doctorName != null && !entity.doctorName.equals("")) {
						wait_evaluate.add(entity);
					} else {
						end.add(entity);
					}
				}
			} else if (!StringUtil.isEmpty(entity.failFlag) && "1".equals(entity.failFlag)) {
				end.add(entity);
			} else {
				// status must be non-null here because equals is called on it; a status outside 1
				// to 6 joins no group.
				if (entity.status.equals("1") || entity.status.equals("4")) {
					wait_confirm.add(entity);
				} else if (entity.status.equals("2") || entity.status.equals("6")) {
					wait_consultation.add(entity);
				} else if (entity.status.equals("3") || entity.status.equals("5")) {
					end.add(entity);
				}
			}
		}
		// Only the group matching type is shown; an empty group shows the empty view instead of
		// rows.
		switch (type) {
			case 1:
				if (wait_consultation.size() == 0) {
					showEmptyView();
				} else {
					adapter.addData(wait_consultation);
				}
				break;
			case 2:
				int count = wait_evaluate.size();
				if (wait_evaluate.size() == 0) {
					showEmptyView();
				} else {
					adapter.addData(wait_evaluate);
				}
				((AppointHistroyActivity) getActivity())
						.refreshEvaluateCount(count);
				break;
			case 3:
				if (end.size() == 0) {
					showEmptyView();
				} else {
					adapter.addData(end);
				}
				break;
			default:
				break;
		}

		waterDropListView.stopRefresh();
	}

}
