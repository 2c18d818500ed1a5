/*
 * Shows a paged list of pay-trade history records fetched from the "hcn.payTrade" service.
 * onCreate sets up the action bar, the list view and the empty/error layout, then starts the first
 * fetch when the network is available. Pull-to-refresh resets to page 1 and clears the list,
 * load-more advances the page, and the error button fetches the current page again. Each fetch is
 * a PMTransactionRecordTask that reads pageNumber and pageSize on a background thread, then
 * appends rows, switches load-more on or off, or shows the empty or error view. list_transaction
 * backs the adapter, so initData must create it before any task runs.
 */
package com.dallavan.hcn.pub.activity.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.TransactionRecordAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.TransactionRecordVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录页面
 */
public class TransactionRecordActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    private String service_id = "hcn.payTrade";
    private String service_method = "getPayTradeHistory";
    /**
     * Page numbers start at 1. doInBackground reads this field on a worker thread, so a change
     * made after execute() can still alter the request.
     */
    private int pageNumber = 1;
    /**
     * Also decides whether more pages exist: a page with fewer rows than this turns load-more off.
     */
    public int pageSize = 5;
    private PMTransactionRecordTask pmTransactionRecordTask;
    private WaterDropListView lv_listView;
    private List<TransactionRecordVo> list_transaction;
    private TransactionRecordAdapter transactionRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactionrecord);
        findView();
        initIDListener();
        initData();
    }

    /**
     * 初始化监听器
     */
    private void initIDListener() {
        lv_listView = (WaterDropListView) findViewById(R.id.waterDropListView);
        lv_listView.setWaterDropListViewListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        lv_listView.setPullLoadEnable(false);
        lv_listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv_listView.setWaterDropListViewListener(this);
        lv_listView.setPullLoadEnable(true);
        mEmptyLayout = new EmptyLayout(baseContext, lv_listView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        //设置空界面
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("暂无交易记录", R.id.textViewMessage);

        list_transaction = new ArrayList<>();
        transactionRecordAdapter = new TransactionRecordAdapter(baseContext, list_transaction);
        lv_listView.setAdapter(transactionRecordAdapter);
        // Load-more stays off until onPostExecute sees a full first page.
        lv_listView.setPullLoadEnable(false);
        // With no network no request is made here; the user can still pull to refresh.
        if (CommonUtil.isNetworkAvailable(this)) {
            pmTransactionRecordTask = new PMTransactionRecordTask();
            pmTransactionRecordTask.execute();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("交易记录");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.back_p;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clearing first leaves the list empty while the request runs; the new first page is
        // appended in onPostExecute.
        pageNumber = 1;
        list_transaction.clear();
        pmTransactionRecordTask = new PMTransactionRecordTask();
        pmTransactionRecordTask.execute();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request, so after page 1 the next call asks for page 2.
        pageNumber++;
        pmTransactionRecordTask = new PMTransactionRecordTask();
        pmTransactionRecordTask.execute();
    }

    class PMTransactionRecordTask extends AsyncTask<Void, Void, ResultModel<List<TransactionRecordVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<TransactionRecordVo>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            list.add(pageNumber);//页码
            list.add(pageSize);//每页大小
            // Parameters are sent by position, as [pageNumber, pageSize].
            return HttpApi.parserArray(TransactionRecordVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<TransactionRecordVo>> result) {
            closeLoadingDialog();
            // Only statue 1 counts as success; any other value shows the error view.
            if (result.statue == 1) {
                if (result.list != null) {
                    // An empty page after the first is not treated as empty: it reaches the else
                    // branch, which turns load-more off because 0 < pageSize and appends nothing.
                    if (result.list.size() == 0 && pageNumber == 1) {
                        showEmptyView();
                    } else {
                        // Example with pageSize 5: a page of 3 rows turns load-more off, while a
                        // page of 5 means another page may exist.
                        if (result.list.size() < pageSize) {
                            lv_listView.setPullLoadEnable(false);
                        } else {
                            lv_listView.setPullLoadEnable(true);
                        }
                        list_transaction.addAll(result.list);
                        transactionRecordAdapter.refresh(list_transaction);
                    }
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView();
            }
            //数据加载完毕,恢复加载状态
            lv_listView.stopRefresh();
            lv_listView.stopLoadMore();
        }
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeats the request for the current pageNumber without clearing the rows already
            // shown.
            pmTransactionRecordTask = new PMTransactionRecordTask();
            pmTransactionRecordTask.execute();
        }
    };
}
