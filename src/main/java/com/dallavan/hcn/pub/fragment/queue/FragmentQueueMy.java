/*
 * Lists one patient's queue entries at one hospital, taken from the "hosVo" argument, in a
 * ListView backed by QueueMyAdapter. onCreateView inflates the layout, binds the views and calls
 * LoadData. LoadData, or refresh after it swaps the hospital, starts a GetDataTask only when the
 * network is up and the hospital's hasQueue is set; otherwise it shows the no-data panel without a
 * request. The task shows the host's loading dialog and queries "hcn.queue" in the background. It
 * then gives the adapter either the results or an empty list plus the no-data panel.
 */
package com.dallavan.hcn.pub.fragment.queue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.QueueMyAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.queue.QueueVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentQueueMy extends BaseFragment implements View.OnClickListener {
    ListView list;
    QueueMyAdapter adapter;
    /**
     * The same list instance is handed to the adapter in findView, so it is the adapter's backing
     * data.
     */
    public List<QueueVo> dataList = new ArrayList<QueueVo>();
    LayoutInflater mInflater;
    /**
     * The single in-flight load; every new load cancels the previous one through this reference
     * before replacing it.
     */
    GetDataTask task;
    View mainView;
    ProgressBar emptyProgress;
    private TextView tv_empty;
    private Button btn_empty;
    /**
     * Hospital whose queues are shown; its orgId becomes the first request parameter, and refresh
     * replaces it.
     */
    private PMSelectHospitalVo hosVo;
    private boolean isLoadingData;
    boolean hasCreateView;
    private LinearLayout ll_nodata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_queue_my, container,
                false);
        mInflater = inflater;
        // The fragment must be created with an arguments bundle holding "hosVo", since
        // getArguments() returns null when no bundle was set.
        hosVo = (PMSelectHospitalVo) getArguments().getSerializable("hosVo");
        findView();
        LoadData();
        return mainView;
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {
        AsyncTaskUtil.cancelTask(task);
    }

    private void findView() {
        adapter = new QueueMyAdapter(getActivity(), dataList);
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        ll_nodata = (LinearLayout) mainView.findViewById(R.id.ll_nodata);
        tv_empty = (TextView) mainView.findViewById(R.id.tv_empty);
        btn_empty = (Button) mainView.findViewById(R.id.btn_empty);
        btn_empty.setOnClickListener(this);
        list = (ListView) mainView.findViewById(R.id.list);
        list.setAdapter(adapter);
        // The empty-state text is fixed here once, because every empty outcome shows the same
        // panel.
        tv_empty.setText("该医院暂无您的排队取号信息");
    }

    @Override
    public void onDestroy() {
        AsyncTaskUtil.cancelTask(task);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_empty:
                Intent intent = new Intent(baseContext, PMSelectHospitalActivity.class);
                intent.putExtra("type", "0102");
                // Started on the host activity, so the result with request code 1 is delivered to
                // the activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * With no network nothing happens and no message is shown, so the list keeps whatever it last
     * displayed.
     */
    public void LoadData() {
        if (!hasCreateView) {
            AsyncTaskUtil.cancelTask(task);
            if (CommonUtil.isNetworkAvailable(baseContext)) {
                if (hosVo != null && hosVo.hasQueue) {
                    task = new GetDataTask();
                    task.execute();
                } else {
                    VISIBLE(ll_nodata);
                }
            }
        }
    }

    /**
     * Unlike LoadData this ignores hasCreateView and always cancels and restarts with the new
     * hospital.
     */
    public void refresh(PMSelectHospitalVo vo) {
        AsyncTaskUtil.cancelTask(task);
        hosVo = vo;
        if (CommonUtil.isNetworkAvailable(baseContext)) {
            if (hosVo != null && hosVo.hasQueue) {
                task = new GetDataTask();
                task.execute();
            } else {
                VISIBLE(ll_nodata);
            }
        }
    }

    /**
     * Runs one queue query; the host activity must be a BaseActivity, because both the pre and
     * post steps cast getActivity() to it for the loading dialog.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<QueueVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hide the no-data panel so a previous empty result doesn't stay visible while the new
            // request runs.
            ll_nodata.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<QueueVo>> doInBackground(
                Void... params) {
            // Parameters are positional: the hospital's orgId when known, then a constant 0;
            // without a hospital only the 0 is sent.
            ArrayList<Object> list = new ArrayList<Object>();
            if (hosVo != null) {
                list.add(hosVo.orgId);
            }
            list.add(0);
            return HttpApi.parserArray(QueueVo.class, "*.jsonRequest",
                    "hcn.queue", "queryPatientQueues", list);
        }

        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<QueueVo>> result) {
            super.onPostExecute(result);
            // A null result, a status other than 1, and an empty success all end the same way: an
            // empty list for the adapter and the no-data panel. The loading dialog is closed on
            // every branch.
            if (result != null) {
                if (result.statue == 1) {
                    if (result != null && result.list != null && result.list.size() > 0) {
                        adapter.addData(result.list);
                    } else {
                        adapter.addData(new ArrayList<QueueVo>());
                        ll_nodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    adapter.addData(new ArrayList<QueueVo>());
                    ll_nodata.setVisibility(View.VISIBLE);
                }
            } else {
                adapter.addData(new ArrayList<QueueVo>());
                ll_nodata.setVisibility(View.VISIBLE);
            }
            ((BaseActivity) getActivity()).closeLoadingDialog();
        }
    }

    ;

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadData();
        }
    };

    @Override
    public void showErrorView(String msg) {
        // mEmptyLayout comes from BaseFragment; when it is absent, the error message is silently
        // dropped.
        if (mEmptyLayout != null) {
            if (StringUtil.isEmpty(msg))
                msg = ("加载失败，点击重试");
            mEmptyLayout.showError(msg);
        }
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    private ArrayList<QueueVo> sort(ArrayList<QueueVo> list) {
        // Newest work date first
        Collections.sort(list, new Comparator<QueueVo>() {
            @Override
            public int compare(QueueVo lhs, QueueVo rhs) {
                // Work dates are compared as parsed times; for example, lhs at 200 and rhs at 100
                // gives a negative result, so lhs sorts first, and equal times keep a 0 result.
                long time1 = DateUtil.getDateTime(lhs.workDate);
                long time2 = DateUtil.getDateTime(rhs.workDate);
                if (time1 > time2)
                    return -21;
                else if (time1 < time2)
                    return 1;
                return 0;
            }
        });
        return list;
    }

    @Override
    public void onDestroyView() {
        LogUtil.i("onDestroyView");
        super.onDestroyView();
        // Cancel after the view is gone so a running query doesn't outlive the views it would
        // update.
        AsyncTaskUtil.cancelTask(task);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; the start here and the end in onPause must use the same page name
        // to pair up.
        MobclickAgent.onPageStart("FragmentQueueMy");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentQueueMy");
    }
}
