/*
 * Shows the user's past payments as a paged, pull-to-refresh list. pageNo and pageSize are shared
 * between the WaterDropListView listener and GetDataTask. Refresh resets to page 1 and clears the
 * list, load-more advances the page, and each fetch creates a new task that reads both values when
 * it runs. Successful non-empty pages are appended through addData, which also decides whether
 * further loading stays enabled.
 */
package com.dallavan.hcn.pub.activity.app.recharge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.recharge.RechargeHistoryAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.recharge.RechargePayVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史缴费
 */
public class RechargeHistoryActivity extends BaseActivity{
    private WaterDropListView waterDropListView;
    private RechargeHistoryAdapter adapter;
    private List<RechargePayVo> list = new ArrayList<>();
    /**
     * pageNo is 1-based; pageSize 10 is both the request size and the short-page test in addData.
     */
    public int pageNo = 1,pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("历史缴费");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    private void initData() {
        adapter = new RechargeHistoryAdapter(baseContext, list);

        getDataTask = new GetDataTask();
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and the adapter before fetching makes page 1 replace the old
                // rows rather than append to them.
                pageNo = 1;
                list.clear();
                adapter.refresh(list);
                getDataFromServer();
            }

            @Override
            public void onLoadMore() {
                // The page advances before the fetch, so after page 1, load-more requests page 2.
                pageNo++;
                getDataFromServer();
            }
        });

        getDataFromServer();
    }

    private void getDataFromServer() {
        // A new task is made for each request because an AsyncTask instance can execute only once.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    private void addData(List<RechargePayVo> mList) {
        list.addAll(mList);
        adapter.refresh(list);
        // a page shorter than pageSize is the last one
        if (mList.size() < pageSize) {
            // Example with pageSize 10: a page of 7 rows disables pull-to-load, while a full page
            // of 10 keeps it on.
            waterDropListView.setPullLoadEnable(false);
        } else {
            waterDropListView.setPullLoadEnable(true);
        }
    }

    private GetDataTask getDataTask;

    /**
     * 获取历史缴费记录
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<RechargePayVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected void onPostExecute(ResultModel<List<RechargePayVo>> result) {
            super.onPostExecute(result);
            actionBar.endTitleRefresh();
            // Only status 1 with a non-empty list reaches addData; an empty or failed page leaves
            // the list and the load-more setting unchanged.
            if (result.statue == 1) {
                if (result.list != null&&result.list.size()>0 ) {
                    addData(result.list);
                }
            }
            // Both stops run on every result, so whichever gesture started the request ends its
            // indicator.
            waterDropListView.stopLoadMore();
            waterDropListView.stopRefresh();
        }

        @Override
        protected ResultModel<List<RechargePayVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // Sent as pageNo then pageSize to hcn.payTrade getPayHistory.
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi.parserArray(RechargePayVo.class, "*.jsonRequest", "hcn.payTrade", "getPayHistory", list);
        }
    }
}
