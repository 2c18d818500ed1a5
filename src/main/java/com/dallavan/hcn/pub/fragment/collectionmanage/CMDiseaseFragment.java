/*
 * Shows the user's collected diseases in a ListView, fetched in one request from the
 * queryCollectList method of hcn.diseaseLibrary. Tapping a row opens CycloDiseaseDetailActivity
 * with that DiseaseVo. The flow matches CMActivityFragment: startHint calls initData until any
 * load has finished. initData registers a refresh receiver once and starts a PMDoctorAsyncTask.
 * onPostExecute fills the list or shows the empty state, then calls stopRefresh on the listener.
 * onDestroy cancels the task and unregisters the receiver.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.hcn.pub.adapter.collectionmanage.CMDiseaseAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * * Package: 收藏管理之 疾病列表
 */
@Deprecated
public class CMDiseaseFragment extends BaseFragment {
    private View mView;
    private ListView lv_listView;
    private RelativeLayout rl_no_data;
    private View v_bottom;

    /**
     * Holds the newest load. initData and the receiver replace it, and only the task it points to
     * is cancelled by the receiver or onDestroy.
     */
    private PMDoctorAsyncTask pmDoctorAsyncTask;
    private String service_id = "hcn.diseaseLibrary";
    private String service_method = "queryCollectList";
    /**
     * Both values stay fixed, so each load asks for page 1 with up to 100 entries.
     */
    private int pageNo = 1;         // 默认第一页
    private int pageSize = 100;    // 默认100条数据
    private CMDiseaseAdapter cmDiseaseAdapter;
    private List<DiseaseVo> diseaseVos;
    /**
     * Must be set through setListener before startHint runs, because initData and onPostExecute
     * call it with no null check.
     */
    private CMDiseaseListener cmDiseaseListener;
    private MyBroadCaseReciver myBroadCaseReciver;       // 广播接收者
    /**
     * Becomes true after the first completed load, whatever its outcome. From then on, only the
     * broadcast reloads.
     */
    private boolean initTask = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once per instance and reused after that, so initID runs only on the
        // first call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_cm_disease, null);
            initID();
        }
        return mView;
    }

    /**
     * 拿取控件
     */
    private void initID() {
        lv_listView = (ListView) mView.findViewById(R.id.lv_listview);
        rl_no_data = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
        v_bottom = mView.findViewById(R.id.v_bottom);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The filter is built on every call but is used only the first time, when the receiver is
        // created.
        IntentFilter intentF = new IntentFilter();
        intentF.addAction("action_collec_disease_refresh");
        if (myBroadCaseReciver == null) {
            myBroadCaseReciver = new MyBroadCaseReciver();
            getActivity().registerReceiver(myBroadCaseReciver, intentF); // 注册广播
        }

        // The running state of an earlier task is not checked here; while online, each call starts
        // a new task and overwrites pmDoctorAsyncTask.
        if (CommonUtil.isNetworkAvailable(getActivity())) {
            cmDiseaseListener.startRefresh();
            pmDoctorAsyncTask = new PMDoctorAsyncTask();
            pmDoctorAsyncTask.execute();
        }
    }

    @Override
    public void startHint() {
        if(!initTask)
            initData();
    }

    @Override
    public void endHint() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if initData registered it.
        AsyncTaskUtil.cancelTask(pmDoctorAsyncTask);
        if (myBroadCaseReciver != null)
            getActivity().unregisterReceiver(myBroadCaseReciver);
    }

    public void setListener(CMDiseaseListener cmDiseaseListener) {
        this.cmDiseaseListener = cmDiseaseListener;
    }

    class PMDoctorAsyncTask extends AsyncTask<Void, Void, ResultModel<List<DiseaseVo>>> {

        @Override
        protected ResultModel<List<DiseaseVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The arguments are positional: mpiId, page number, then page size.
            // AppApplication.userInfoVo must therefore be set before any load.
            list.add(AppApplication.userInfoVo.mpiId);
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi.parserArray(DiseaseVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<DiseaseVo>> listResultModel) {
            // Only statue 1 with a non-empty list fills the view; anything else shows the
            // empty-state layout.
            if (listResultModel.statue == 1 && listResultModel.list != null && listResultModel.list.size() > 0) {
                diseaseVos = listResultModel.list;
                cmDiseaseAdapter = new CMDiseaseAdapter(getActivity(), diseaseVos);
                lv_listView.setAdapter(cmDiseaseAdapter);
                lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), CycloDiseaseDetailActivity.class);            // 跳到疾病详情
                        // The tapped DiseaseVo is sent as the "vo" extra. It is read from
                        // diseaseVos, which was set as the adapter's data in this same load.
                        intent.putExtra("vo", diseaseVos.get(position));
                        getActivity().startActivity(intent);
                    }
                });

                v_bottom.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
                lv_listView.setVisibility(View.VISIBLE);
                cmDiseaseListener.stopRefresh();
            } else {
                // A toast appears only for a failed status that carries a message.
                if (listResultModel.statue != 1 && listResultModel.message != null) {
                    listResultModel.showToast(getActivity());
                }
                lv_listView.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
                v_bottom.setVisibility(View.GONE);
                cmDiseaseListener.stopRefresh();
            }

            initTask = true;
        }
    }

    public interface CMDiseaseListener {
        public void startRefresh();      // 开始刷新

        public void stopRefresh();       // 停止刷新
    }

    class MyBroadCaseReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Cancels the current task and starts a new one without calling startRefresh;
            // onPostExecute still calls stopRefresh.
            if (intent.getAction().equals("action_collec_disease_refresh")) {
                AsyncTaskUtil.cancelTask(pmDoctorAsyncTask);
                pmDoctorAsyncTask = new PMDoctorAsyncTask();
                pmDoctorAsyncTask.execute();
            }
        }
    }
}
