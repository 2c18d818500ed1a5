/*
 * Lists the organizations returned by `queryOrgMain` in a pull-to-refresh list, behaving in one of
 * two modes chosen by the "type" extra. In queue mode (0, also the default) the action bar gets a
 * search button that hands the loaded organizations to `QueueHosSearchActivity`, and tapping a row
 * opens `QueueOfHosActivity` for that organization. In recharge mode (1) tapping a row returns the
 * organization to the caller as the activity result and finishes. `GetDataTask` loads the list on
 * create, on each pull-to-refresh and on the error view's retry button, and `EmptyLayout` shows
 * the empty or error state.
 */
package com.dallavan.hcn.pub.activity.app.queue;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.recharge.HospitalRechargeActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.QueueHosAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 排队叫号列表
 */
public class QueueActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    WaterDropListView waterDropListView;
    QueueHosAdapter adapter;
    LayoutInflater mLayoutInflater;
    /**
     * Only the most recently started load is kept here, so `onDestroy` cancels that one.
     */
    GetDataTask task;
    /**
     * Set in `findView` from the "type" extra before the switch that builds the action bar, so it
     * must be read first.
     */
    public int type;
    public static final int TYPE_QUEUE = 0;//排队叫号
    public static final int TYPE_RECHARGE = 1;//住院充值
    /**
     * Lazily filled cache of organization ids from the locally stored department history; see
     * `isHis`.
     */
    List<String> hisId;
    ProgressBar emptyProgress;
    /**
     * The error view's retry button simply reruns the pull-to-refresh load.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onRefresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_nodriver);
        mLayoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        type = getIntent().getIntExtra("type", 0);
        findActionBar();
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
        switch (type) {
            case TYPE_QUEUE:
                actionBar.setTitle("排队叫号");
                actionBar.addAction(new BsoftActionBar.Action() {

                    @Override
                    public void performAction(View view) {
                        Intent i = new Intent(baseContext, QueueHosSearchActivity.class);
                        // Passes the organizations the adapter currently holds under "data", so
                        // the search screen receives whatever the last load produced.
                        i.putExtra("data",(Serializable)adapter.datas);
                        startActivity(i);
                    }

                    @Override
                    public int getDrawable() {
                        return R.drawable.btn_top_search;
                    }
                });
                break;
            // Recharge mode only changes the title and adds no search action; falling into
            // `default` just leaves the switch.
            case TYPE_RECHARGE:
                actionBar.setTitle("选择机构");
            default:
                break;
        }
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        adapter = new QueueHosAdapter(baseContext);
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Load-more is disabled, which is why `onLoadMore` has no body.
        waterDropListView.setPullLoadEnable(false);
        waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are read through the list's own adapter, and the same `HosVo` object is
                // sent onward in either mode.
                HosVo item = (HosVo)parent.getAdapter().getItem(position);
                switch (type) {
                    case TYPE_QUEUE:
                        Intent intent = new Intent(baseContext, QueueOfHosActivity.class);
                        intent.putExtra("hosVo", item);
                        startActivity(intent);
                        break;
                    case TYPE_RECHARGE:
                        intent = new Intent(baseContext, HospitalRechargeActivity.class);
                        intent.putExtra("hosVo", item);
                        // Hands the chosen organization back under "hosVo" with `RESULT_OK` and
                        // closes, so the caller receives it in its activity result.
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });

        // Wraps the list so the empty and error messages can replace it; the retry button is wired
        // to `mErrorClickListener`.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        String EmptyMessage = "暂无相关数据";
        mEmptyLayout.setEmptyMessage(EmptyMessage, R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    }

    public void onRefresh() {
        task = new GetDataTask();
        task.execute();
    }

    public void onLoadMore() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a load still in flight so its callbacks do not update views of a destroyed
        // activity.
        AsyncTaskUtil.cancelTask(task);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The adapter is handed null before the loading view appears, the same call the
            // department search makes when a search returns no rows.
            adapter.addData(null);
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<HosVo>> doInBackground(Void... params) {
            return HttpApi.parserArray(HosVo.class, "*.jsonRequest", "hcn.organization", "queryOrgMain", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
            super.onPostExecute(result);
            // Success with rows fills the adapter, success with no rows shows the empty message,
            // and a failed status or null result shows the error view; the pull indicator is
            // stopped in all cases.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        adapter.addData(result.list);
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
     * Sorts in place by numeric `level`, ascending, and returns the same list: levels "3","1","2"
     * come out as "1","2","3". `Integer.parseInt` throws if a level is null or not an integer.
     */
    private List<HosVo> sort(List<HosVo> list) {
        Collections.sort(list, new Comparator<HosVo>() {
            @Override
            public int compare(HosVo lhs, HosVo rhs) {
                int i=Integer.parseInt(lhs.level);
                int j=Integer.parseInt(rhs.level);
                if(i>j){
                    return 1;
                }else if(i<j){
                    return -1;
                }else{
                    return 0;
                }

            }
        });
        return list;
    }


    /**
     * The first call reads the stored department history once and caches its organization ids, so
     * later changes to that history are not seen by this instance; duplicates are kept, and the
     * capacity of 3 is only the starting size.
     */
    public boolean isHis(String orgId) {
        if (hisId == null) {
            hisId = new ArrayList<>(3);
            List<DeptModelVo> deptList = LocalDataUtil.getInstance().getHistiryDepts(baseContext);
            for (DeptModelVo vo : deptList) {
                hisId.add(vo.orgId);
            }
        }
        return hisId.contains(orgId);
    }

}
