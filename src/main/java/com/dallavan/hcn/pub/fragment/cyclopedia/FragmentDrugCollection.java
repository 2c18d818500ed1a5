/*
 * Lists the user's collected drugs in a pull-to-refresh list fetched in pages of 10. onCreateView
 * wires the list, its empty/error layout and a receiver for "action_collec_refresh", then calls
 * LoadData. LoadData cancels any running GetDataTask and starts a new one for the current pageNo.
 * Each returned page is appended to dataList, which the adapter shares. Refresh, the broadcast and
 * the error button clear the list and go back to page 1, while load-more increments pageNo.
 */
package com.dallavan.hcn.pub.fragment.cyclopedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.dallavan.hcn.pub.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：用药指南/用药收藏
 */
public class FragmentDrugCollection extends BaseFragment implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {
    View mainView;
    CycloDrugAdapter adapter;
    GetDataTask task;
    /**
     * Holds every page loaded so far. It is handed to the adapter at construction and again on
     * each refresh call.
     */
    public List<DrugVo> dataList = new ArrayList<DrugVo>();
    LayoutInflater mInflater;
    WaterDropListView waterDropListView;
    ProgressBar emptyProgress;
    int pageNo = 1;
    int pageSize = 10;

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
        mainView = inflater.inflate(R.layout.fragment_drug_collection, container, false);
        mInflater = inflater;
        findView();
        LoadData();
        return mainView;
    }

    private void findView() {
        adapter = new CycloDrugAdapter(getActivity(), dataList);
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Turns on load-more for this list, and this fragment is registered as the listener whose
        // onLoadMore fetches the next page.
        waterDropListView.setPullLoadEnable(true);
        waterDropListView.setWaterDropListViewListener(this);
        waterDropListView.mIsFooterReady = true;
        waterDropListView.setAdapter(adapter);
        // mEmptyLayout is not declared here, so it is inherited. It wraps the list with the empty
        // message below and the error retry button.
        mEmptyLayout = new EmptyLayout(getActivity(), waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        String EmptyMessage = "尚未收藏药品";
        mEmptyLayout.setEmptyMessage(EmptyMessage, R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_collec_refresh");
        // Registered on the host activity and unregistered in onDestroy.
        getActivity().registerReceiver(receiver, filter);
    }

    ;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task is cancelled before the receiver is unregistered, both from the activity the
        // fragment is attached to.
        AsyncTaskUtil.cancelTask(task);
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // Cleared first so that page 1 replaces the old rows instead of being appended after them.
        dataList.clear();
        pageNo = 1;
        LoadData();
    }

    @Override
    public void onLoadMore() {
        // The next page is appended to dataList by onPostExecute.
        pageNo++;
        LoadData();
    }

    public void LoadData() {
        // Cancelling first keeps only one request in flight, so a refresh started during a
        // load-more replaces it.
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask();
        task.execute();
    }

    /**
     * 获取数据的AsyncTask
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DrugVo>>> {

        public GetDataTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected ResultModel<ArrayList<DrugVo>> doInBackground(Void... params) {
            // Arguments go in the order mpiId (only when a user is logged in), pageNo, pageSize.
            // For example, a logged-in user on page 2 sends [mpiId, 2, 10], and without a user it
            // is [2, 10].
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
            // Rows are appended, then the adapter is refreshed. An empty success shows an "all
            // loaded" toast past page 1 and the empty view on page 1. A null result or a status
            // other than 1 shows the error view.
            if (null != result) {
                if (result.statue == 1) {
                    if (null != result && null != result.list && result.list.size() > 0) {
                        dataList.addAll(result.list);
                        adapter.refresh(dataList);
                    } else {
                        adapter.refresh(dataList);
                        if (pageNo > 1) {
                            Toast.makeText(getActivity(), "已加载全部数据", Toast.LENGTH_SHORT).show();
                        } else {
                            showEmptyView();
                        }
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Both indicators are stopped on every outcome, so the pull header and the load footer
            // always reset.
            waterDropListView.stopRefresh();
            waterDropListView.stopLoadMore();
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Another screen announces a change in the collection this way, and the list reloads
            // from page 1.
            if (intent.getAction().equals("action_collec_refresh")) {
                LogUtil.i("收到刷新广播");
                onRefresh();
            }
        }
    };

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retrying restarts at page 1 and clears dataList, so page 1 is not appended after
            // rows already loaded.
            dataList.clear();
            pageNo = 1;
            LoadData();
        }
    };

}
