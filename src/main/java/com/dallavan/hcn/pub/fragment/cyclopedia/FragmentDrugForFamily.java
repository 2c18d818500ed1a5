/*
 * Shows family drug records in a pull-to-refresh list fetched in pages of 15. onCreateView wires
 * the list and its empty/error layout, then calls LoadData(false). LoadData starts a GetDataTask
 * that carries an isLoadMore flag. isLoadingData is set in onPreExecute and cleared in
 * onPostExecute or onCancelled, and once the view exists it blocks new tasks. A result with rows
 * clears the adapter unless the flag is set, then appends the rows and sets hasNext when the page
 * is full.
 */
package com.dallavan.hcn.pub.fragment.cyclopedia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloDrugAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：用药指南/家庭用药
 */
public class FragmentDrugForFamily extends BaseFragment implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {
    View mainView;
    CycloDrugAdapter adapter;
    GetDataTask task;
    public List<DrugVo> dataList = new ArrayList<DrugVo>();
    LayoutInflater mInflater;
    WaterDropListView waterDropListView;
    ProgressBar emptyProgress;
    int pageNo = 1;
    /**
     * Sent with each request. The same 15 appears as a literal in onPostExecute to decide hasNext.
     */
    int pageSize = 15;
    /**
     * True only when the last non-empty result had exactly 15 rows. It is passed as the append
     * flag by onLoadMore and by the error button.
     */
    boolean hasNext;
    boolean hasCreateView;
    private boolean isLoadingData;//正在加载数据

    @Override
    public void startHint() {
    }

    @Override
    public void endHint() {
        AsyncTaskUtil.cancelTask(task);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_drug_family, container, false);
        mInflater = inflater;
        findView();
        LoadData(false);
        return mainView;
    }

    private void findView() {
        adapter = new CycloDrugAdapter(getActivity(), dataList);
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setPullLoadEnable(false);
        waterDropListView.setWaterDropListViewListener(this);
        mEmptyLayout = new EmptyLayout(getActivity(), waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        String EmptyMessage = "无家庭成员用药记录";
        mEmptyLayout.setEmptyMessage(EmptyMessage, R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        // Until this is true, LoadData ignores isLoadingData and always starts a task.
        hasCreateView = true;
    }

    ;

    @Override
    public void onDestroy() {
        // Cancelling first runs onCancelled, which clears isLoadingData and stops the refresh
        // indicator.
        AsyncTaskUtil.cancelTask(task);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // Refresh passes false as the load-more flag, so it replaces rather than appends.
        LoadData(false);
    }

    @Override
    public void onLoadMore() {
        // When the last page was full, the result is appended. Otherwise it replaces the current
        // rows.
        LoadData(hasNext);
    }

    /**
     * Starts a new GetDataTask unless one is still loading, cancelling the previous one first.
     */
    public void LoadData(boolean isLoadMore) {
        // For example, a second pull while a fetch runs finds hasCreateView true and isLoadingData
        // true, so it is skipped. Before findView has run, the condition is always true.
        if (!hasCreateView || !this.isLoadingData) {
            AsyncTaskUtil.cancelTask(task);
            task = new GetDataTask(isLoadMore);
            task.execute();
        }
    }

    /**
     * 获取数据的AsyncTask
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DrugVo>>> {
        /**
         * Captured per task, so later changes to hasNext do not affect a task already running.
         */
        boolean isLoadMore;

        public GetDataTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the request and cleared first in onPostExecute. It is
            // also cleared in onCancelled if the task is cancelled.
            isLoadingData = true;
            showLoadingView();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isLoadingData = false;
            waterDropListView.stopRefresh();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected ResultModel<ArrayList<DrugVo>> doInBackground(Void... params) {
            // Arguments go in the order mpiId (only when a user is logged in), pageNo, pageSize,
            // for example [mpiId, 1, 15].
            ArrayList<Object> list = new ArrayList<Object>();
            if (AppApplication.userInfoVo != null) {
                list.add(AppApplication.userInfoVo.mpiId);
            }
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi.parserArray(DrugVo.class,
                    "*.jsonRequest", "hcn.drugLibrary",
                    "queryCollectList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DrugVo>> result) {
            super.onPostExecute(result);
            // Cleared before branching, so every outcome lets LoadData start again.
            isLoadingData = false;
            if (null != result) {
                if (result.statue == 1) {
                    if (null != result && null != result.list && result.list.size() > 0) {
                        // Rows are replaced only when the result has rows. An empty result keeps
                        // the previous rows and shows the empty view.
                        if (!isLoadMore) {
                            adapter.clear();
                        }
                        adapter.addData(result.list);

                        // For example, 15 rows set hasNext to true and 7 rows set it to false.
                        if (result.list.size() == 15) {//判断是否还有更多数据
                            hasNext = true;
                        } else {
                            hasNext = false;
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
            // Stops the pull-to-refresh indicator after every outcome.
            waterDropListView.stopRefresh();
        }
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry uses hasNext as the flag, so after a full page it appends, and otherwise it
            // replaces the rows.
            LoadData(hasNext);
        }
    };

}
