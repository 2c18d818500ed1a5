/*
 * Lists the user's appointment history, fetched in a single request with no parameters and split
 * locally into tabs by type (going by the empty messages: 0 all, 1 awaiting confirmation, 2
 * awaiting a visit, 3 awaiting evaluation, 4 finished). LoadData clears the adapter and starts
 * GetDataTask. The result is sorted newest workDate first, then either shown whole for type 0 or
 * passed through dealwithData, which fills in only the current tab's bucket. The isLoadingData
 * flag guards reloads, and onCancelled resets it only for the current task. startHint does
 * nothing, so loading starts only through LoadData, pull-to-refresh or the error button.
 */
package com.dallavan.hcn.pub.fragment.healthRecords;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.app.tanklib.waterdroplistview.WaterDropListView.IWaterDropListViewListener;
import com.dallavan.hcn.pub.R;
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
 * 医疗档案
 */
public class FragmentHospitalRecord extends BaseFragment implements OnClickListener, IWaterDropListViewListener {

    WaterDropListView waterDropListView;
    AppointHistoryAdapter adapter;
    public List<AppointHistoryVo> dataList = new ArrayList<AppointHistoryVo>();
    GetDataTask task;
    ProgressBar emptyProgress;
    /**
     * Picks which bucket is shown; 0 shows the whole sorted list with no filtering.
     */
    int type;
    /**
     * True from onPreExecute until onPostExecute, or until the current task is cancelled.
     */
    private boolean isLoadingData;
    View mainView;
    LayoutInflater mInflater;
    HosVo hospitalVo;
    /**
     * Set true at the end of findView, once the list, adapter and empty layout are in place.
     */
    boolean hasCreateView;

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {
        AsyncTaskUtil.cancelTask(task);
    }

    public int getType() {
        return type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_appoint_histroy, container, false);
        mInflater = inflater;
        findView();

        return mainView;
    }

    private void findView() {
        adapter = new AppointHistoryAdapter(getActivity(), dataList);
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setPullLoadEnable(false);
        waterDropListView.setWaterDropListViewListener(this);
        mEmptyLayout = new EmptyLayout(getActivity(), waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        String EmptyMessage = "暂无记录";
        // Types outside 0–4 keep the generic message.
        switch (type) {
            case 0:
                EmptyMessage = "暂无预约记录";
                break;
            case 1:
                EmptyMessage = "暂无待确认记录";
                break;
            case 2:
                EmptyMessage = "暂无待就诊记录";
                break;
            case 3:
                EmptyMessage = "暂无待评价记录";
                break;
            case 4:
                EmptyMessage = "暂无已完结记录";
                break;
        }
        mEmptyLayout.setEmptyMessage(EmptyMessage, R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        hasCreateView = true;
    }

    @Override
    public void onDestroy() {
        AsyncTaskUtil.cancelTask(task);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private OnClickListener mErrorClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadData();
        }
    };

    public void LoadData() {
        // The load runs when the views are not marked created or no load is in flight. The old
        // task is cancelled and the adapter cleared first, so the list stays blank while the new
        // request runs.
        if (!hasCreateView || !isLoadingData) {
            AsyncTaskUtil.cancelTask(task);
            adapter.clear();
            task = new GetDataTask();
            task.execute();
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointHistoryVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoadingData = true;
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<AppointHistoryVo>> doInBackground(Void... voids) {

            // Every tab sends the same request with no parameters; all filtering happens after the
            // reply arrives.
            return HttpApi.parserArray(AppointHistoryVo.class, "*.jsonRequest", "hcn.registration", "getHistoryRegprepare",
                    null);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // LoadData cancels the old task and starts the new one before this callback runs. At
            // that point task already points to the new task, so the check keeps this callback
            // from clearing the flag the new task set.
            if (task == this) {
                isLoadingData = false;
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointHistoryVo>> resultModel) {
            super.onPostExecute(resultModel);
            isLoadingData = false;
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // A non-empty list is sorted and then either shown whole or filtered; an empty
                    // list shows the empty view.
                    if (resultModel != null && resultModel.list != null && resultModel.list.size() > 0) {
                        resultModel.list = sort(resultModel.list);
                        if (type == 0) {
                            adapter.addData(resultModel.list);
                        } else {
                            dealwithData(resultModel.list);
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
            // Stops the pull-to-refresh header on every outcome.
            waterDropListView.stopRefresh();
        }
    }

    @Override
    public void onRefresh() {
        LoadData();
    }

    @Override
    public void onLoadMore() {

    }

    // 排序
    // 按就诊日期倒序排列
    private ArrayList<AppointHistoryVo> sort(ArrayList<AppointHistoryVo> list) {
        // Newer dates come first: with times 200 and 100 the comparator returns -1, so 200 sorts
        // first. Equal times return 0, and Collections.sort is stable, so such records keep the
        // server's order. The list is sorted in place and the same list is returned.
        Collections.sort(list, new Comparator<AppointHistoryVo>() {

            @Override
            public int compare(AppointHistoryVo o1, AppointHistoryVo o2) {
                long time1 = DateUtil.getDateTime(o1.workDate);
                long time2 = DateUtil.getDateTime(o2.workDate);
                if (time1 > time2) {
                    return -1;
                } else if (time1 < time2) {
                    return 1;
                }
                return 0;
            }
        });
        return list;
    }

    /**
     * 数据处理：
     * 按就诊、失败和状态标识将记录分为待确认、待就诊、待评价、已结束四类，
     * 并按当前页签类型显示对应的数据，保持原有排序
     */
    private void dealwithData(List<AppointHistoryVo> data) {
        // The four buckets, each kept in the sorted order of the input.
        List<AppointHistoryVo> wait_confirm = new ArrayList<AppointHistoryVo>();
        List<AppointHistoryVo> wait_consultation = new ArrayList<AppointHistoryVo>();
        List<AppointHistoryVo> wait_evaluate = new ArrayList<AppointHistoryVo>();
        List<AppointHistoryVo> end = new ArrayList<AppointHistoryVo>();
        for (AppointHistoryVo vo : data) {
            // The order of the checks matters. clinicFlag "1" wins over everything else: a visited
            // record goes to end if evaluated, otherwise to wait_evaluate. Next, failFlag "1"
            // sends a record to end whatever its status. Only then is status read, so status must
            // not be null for records that match neither flag, and status values other than 1–6
            // land in no bucket.
            if (!StringUtil.isEmpty(vo.clinicFlag) && "1".equals(vo.clinicFlag)) { // 门诊标识为1表示已就诊
                if (vo.evaluationFlag) { // 是否评价
                    end.add(vo);
                } else {
                    wait_evaluate.add(vo);
                }
            } else if (!StringUtil.isEmpty(vo.failFlag) && "1".equals(vo.failFlag)) { // 预约失败
                end.add(vo);
            } else if (vo.status.equals("1") || vo.status.equals("4")) { // 待确认
                wait_confirm.add(vo);
            } else if (vo.status.equals("2") || vo.status.equals("6")) { // 待就诊
                wait_consultation.add(vo);
            } else if (vo.status.equals("3") || vo.status.equals("5")) { // 已结束
                end.add(vo);
            }

        }

        // Only the current tab's bucket reaches the adapter; type 0 never gets here because
        // onPostExecute handles it directly.
        switch (type) {
            case 1: // 待确认
                if (wait_confirm.size() == 0) {
                    showEmptyView();
                } else {
                    adapter.addData(wait_confirm);
                }
                break;
            case 2: // 待就诊
                if (wait_consultation.size() == 0) {
                    showEmptyView();
                } else {
                    adapter.addData(wait_consultation);
                }
                break;
            case 3: // 待评价
                int count = wait_evaluate.size();
                if (count == 0) {
                    showEmptyView();
                } else {
                    adapter.addData(wait_evaluate);
                }
                ((AppointHistroyActivity) getActivity()).refreshEvaluateCount(count); // 刷新页签上待评价项数量显示
                break;
            case 4: // 已结束
                if (end.size() == 0) {
                    showEmptyView();
                } else {
                    adapter.addData(end);
                }
                break;
        }
        waterDropListView.stopRefresh();
    }

}
