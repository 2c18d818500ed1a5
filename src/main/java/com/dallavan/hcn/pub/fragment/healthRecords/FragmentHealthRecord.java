/*
 * Shows one person's health records of the kind picked by the "type" argument (0 outpatient, 1
 * inpatient, 2 physical exam, going by the empty messages). Records load in two steps: GetDataTask
 * fetches the list of years and the person's mpiid, then the public LoadYearData runs
 * GetYearDataTask to fetch one year's records and hands them back to the adapter at that position.
 * Both tasks share the isLoadingData flag and run on the main thread's callbacks. Both are
 * cancelled in endHint and onDestroy.
 */
package com.dallavan.hcn.pub.fragment.healthRecords;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.app.tanklib.waterdroplistview.WaterDropListView.IWaterDropListViewListener;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.healthRecords.HealthRecordAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordBaseVo;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordYearItemVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康档案
 */
public class FragmentHealthRecord extends BaseFragment implements OnClickListener, IWaterDropListViewListener {

    /**
     * Created on the first showLoadingDialog call and reused after that; only the per-year load
     * opens it, but both tasks close it when they finish.
     */
    public CustomProgressDialog customProgressDialog;
    WaterDropListView waterDropListView;
    HealthRecordAdapter adapter;
    /**
     * Passed to the adapter in findView, so the adapter and this field refer to the same list.
     */
    public List<RecordYearItemVo> dataList = new ArrayList<RecordYearItemVo>();
    GetDataTask task;
    GetYearDataTask yeartask;
    ProgressBar emptyProgress;
    /**
     * Read from the "type" argument in onCreateView; it picks both the server service and the
     * empty message.
     */
    int type;
    /**
     * Set true in each task's onPreExecute and false in its onPostExecute.
     */
    private boolean isLoadingData;
    View mainView;
    LayoutInflater mInflater;
    /**
     * Stays empty until a year list loads successfully; while it is empty, GetYearDataTask sends
     * no parameters.
     */
    String mpiid = "";

    @Override
    public void startHint() {
        // isLoaded is set even when there is no network, so later calls to startHint do nothing;
        // after that, only onRefresh or the error button load the list again.
        if (!isLoaded) {
            if (CommonUtil.isNetworkAvailable(getActivity())) {
                LoadData();
            }
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {
        // Leaving the tab stops any list or year request still running, just as onDestroy does.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(yeartask);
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
        // The fragment must be created with arguments; if the key is missing, Bundle.getInt
        // returns 0, which means the outpatient list.
        type = getArguments().getInt("type");
        findView();
        // The loading view stays up until GetDataTask shows the list, the empty view or the error
        // view.
        showLoadingView();

        return mainView;
    }

    private void findView() {
        adapter = new HealthRecordAdapter(getActivity(), dataList, type);
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setPullLoadEnable(false);
        waterDropListView.setWaterDropListViewListener(this);
        mEmptyLayout = new EmptyLayout(getActivity(), waterDropListView);
        String EmptyMessage = "暂无记录";
        // Any type other than 0, 1 or 2 keeps the generic message.
        switch (type) {
            case 0:
                EmptyMessage = "暂无门诊记录";
                break;
            case 1:
                EmptyMessage = "暂无住院记录";
                break;
            case 2:
                EmptyMessage = "暂无体检记录";
                break;
        }
        mEmptyLayout.setEmptyMessage(EmptyMessage, R.id.textViewMessage);
        // The error view's button simply runs the whole list load again.
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    }

    @Override
    public void onDestroy() {
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(yeartask);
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

    private void LoadData() {
        // The load runs when isCreated is true or no load is in flight, and is skipped otherwise.
        // Any earlier task is cancelled first; a cancelled AsyncTask never reaches onPostExecute,
        // so only the newest result reaches the adapter.
        if (isCreated || !isLoadingData) {
            AsyncTaskUtil.cancelTask(task);
            task = new GetDataTask();
            task.execute();
        }
    }

    /**
     * 加载对应年份记录
     */
    public void LoadYearData(int position) {
        // Same guard as LoadData; position is an index into the adapter's year items.
        if (isCreated || !isLoadingData) {
            AsyncTaskUtil.cancelTask(yeartask);
            yeartask = new GetYearDataTask(position);
            yeartask.execute();
        }
    }

    /**
     * 获取健康档案记录
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<RecordBaseVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list load covers the page with the loading view, while a year load uses the
            // dialog instead.
            showLoadingView();
            isLoadingData = true;
        }

        @Override
        protected ResultModel<RecordBaseVo> doInBackground(Void... voids) {
            // Parameters are certificate type, then certificate number; with no user or no
            // certificate the list stays empty and the request is still sent.
            List<Object> objects = new ArrayList<Object>();
            UserInfoVo userInfoVo = AppApplication.userInfoVo;
            if (userInfoVo != null && userInfoVo.certificate != null) {
                objects.add(userInfoVo.certificate.certificateType);
                objects.add(userInfoVo.certificate.certificateNo);
            }
            ResultModel<RecordBaseVo> resultModel = null;
            // Each type has its own service, all called with "getList"; any other type leaves the
            // result null, which onPostExecute shows as an error.
            switch (type) {
                case 0:
                    resultModel = HttpApi.parserData(RecordBaseVo.class, "*.jsonRequest", "hcn.clinicRecords",
                            "getList", objects);
                    break;
                case 1:
                    resultModel = HttpApi.parserData(RecordBaseVo.class, "*.jsonRequest", "hcn.inHosRecords",
                            "getList", objects);
                    break;
                case 2:
                    resultModel = HttpApi.parserData(RecordBaseVo.class, "*.jsonRequest", "hcn.examinationRecords",
                            "getList", objects);
                    break;
            }
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<RecordBaseVo> resultModel) {
            super.onPostExecute(resultModel);
            isLoadingData = false;
            if (resultModel != null) {
                // A statue of 1 means success; any other value, or a null result, shows the error
                // view.
                if (resultModel.statue == 1) {
                    if (resultModel.data != null && resultModel.data.yearData != null
                            && resultModel.data.yearData.size() > 0) {
                        // The adapter is cleared and reset to the first year. That year is marked
                        // hasLoad, and mpiid is kept for later year requests.
                        adapter.clear();
                        adapter.setCurrent(0);
                        resultModel.data.yearData.get(0).hasLoad = true;
                        mpiid = resultModel.data.mpiid;
                        adapter.setMpiid(mpiid);
                        adapter.addData(resultModel.data.yearData);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // The pull-to-refresh header is stopped on every outcome; closeLoadingDialog only acts
            // if the dialog was ever created.
            waterDropListView.stopRefresh();
            closeLoadingDialog();
        }
    }

    /**
     * 按年加载健康档案信息
     */
    private class GetYearDataTask extends AsyncTask<Void, Void, ResultModel<RecordYearItemVo>> {
        /**
         * Index of the year within the adapter. It is used both to read the year sent to the
         * server and to tell setLoadYearData where the records go; the no-argument constructor
         * leaves it at 0.
         */
        int positon;

        public GetYearDataTask() {
            super();
        }

        public GetYearDataTask(int positon) {
            this.positon = positon;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // getActivity() must not be null here; no dialog is shown once the activity is
            // finishing.
            if (!getActivity().isFinishing()) {
                showLoadingDialog();
            }
            isLoadingData = true;
        }

        @Override
        protected ResultModel<RecordYearItemVo> doInBackground(Void... voids) {
            List<Object> objects = new ArrayList<Object>();
            UserInfoVo userInfoVo = AppApplication.userInfoVo;
            // Parameters are mpiid, then the year of the item at positon; getItem is read here on
            // the background thread.
            if (!StringUtil.isEmpty(mpiid)) {
                objects.add(mpiid);
                objects.add(adapter.getItem(positon).year);
            }
            ResultModel<RecordYearItemVo> resultModel = null;
            // Same services as the list load, with "getListByYear".
            switch (type) {
                case 0:
                    resultModel = HttpApi.parserData(RecordYearItemVo.class, "*.jsonRequest", "hcn.clinicRecords",
                            "getListByYear", objects);
                    break;
                case 1:
                    resultModel = HttpApi.parserData(RecordYearItemVo.class, "*.jsonRequest", "hcn.inHosRecords",
                            "getListByYear", objects);
                    break;
                case 2:
                    resultModel = HttpApi.parserData(RecordYearItemVo.class, "*.jsonRequest", "hcn.examinationRecords",
                            "getListByYear", objects);
                    break;
            }
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<RecordYearItemVo> resultModel) {
            super.onPostExecute(resultModel);
            isLoadingData = false;
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // The year's records go to the adapter at positon; on failure the list is left
                    // as it was and only a toast appears.
                    adapter.setLoadYearData(resultModel.data, positon);
                } else {
                    String msg = resultModel.message;
                    // An empty server message falls back to the fixed failure text.
                    if (StringUtil.isEmpty(msg)) {
                        msg = "请求失败";
                    }
                    Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

    public void showLoadingDialog() {
        // The dialog is created once with the loading text and frame animation, then shown on
        // every call.
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(getActivity(), R.style.loading_dialog, "加载中...",
                    R.drawable.loading_frame);
            customProgressDialog.show();
        }
        customProgressDialog.show();
    }

    public void closeLoadingDialog() {
        if (customProgressDialog != null) {
            // cancel hides the dialog but keeps the object for the next showLoadingDialog.
            customProgressDialog.cancel();
        }
    }

    @Override
    public void onRefresh() {
        LoadData();
    }

    /**
     * Left empty because findView turns pull-to-load-more off.
     */
    @Override
    public void onLoadMore() {

    }
}
