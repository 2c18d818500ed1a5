/*
 * Shows a list of CMHospitalVo records fetched in one request through HttpApi, and opens
 * HospitalActivity for a tapped row. startHint calls initData until any load has finished.
 * initData registers a broadcast receiver and starts a PMHospitalAsyncTask; the refresh broadcast
 * cancels the running task and starts another. onPostExecute either fills the ListView or shows
 * the empty-state layout, and calls stopRefresh on the listener given through setListener.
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
import com.dallavan.hcn.pub.activity.app.map.HospitalActivity;
import com.dallavan.hcn.pub.adapter.collectionmanage.CMHospitalAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.my.collectionmanage.CMHospitalVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Package: 收藏管理之 活动列表
 */
@Deprecated
public class CMActivityFragment extends BaseFragment {
    /**
     * Each load asks for page 1 only, so the list never moves past the first page of 50 entries.
     */
    public static final int pageNo = 1;             // 默认从第一页获取活动列表
    public static final int pageSize = 50;         // 默认50条记录
    private View mView;
    private ListView lv_listView;
    private RelativeLayout rl_no_data;
    private View v_bottom;

    /**
     * Holds the newest load. initData reads its status, the receiver cancels it before replacing
     * it, and onDestroy cancels it.
     */
    private PMHospitalAsyncTask pmHospitalAsyncTask;
    private String service_id = "hcn.easyDoctor";
    private String service_method = "getPatientCollectDetail";
    /**
     * Replaced by each successful load. The item click listener reads rows from it by position, so
     * it must match the adapter's data.
     */
    private List<CMHospitalVo> list;
    private CMHospitalAdapter cmHospitalAdapter;
    /**
     * Must be set before startHint runs, because initData and onPostExecute call it with no null
     * check.
     */
    private CMActivityListener cmActivityListener;
    private MyBroadCaseReciver myBroadCaseReciver;
    /**
     * Set when a load finishes, whether or not it succeeds. After that startHint no longer
     * reloads, and later reloads come only from the broadcast.
     */
    private boolean initTask = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in mView and returned again if the view is recreated, so
        // initID runs once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_cm_hospital, null);
            initID();
        }
        return mView;
    }

    /**
     * 拿到控件
     */
    private void initID() {
        lv_listView = (ListView) mView.findViewById(R.id.lv_listview);
        rl_no_data = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
        v_bottom = mView.findViewById(R.id.v_bottom);
    }

    /**
     * Registers the refresh receiver and, if the network is up, starts the first load. The
     * receiver is registered only once, and no new load starts while one is still running.
     */
    private void initData() {
        if (myBroadCaseReciver == null) {
            IntentFilter intentF = new IntentFilter();
            intentF.addAction("action_collec_hospital_refresh");
            myBroadCaseReciver = new MyBroadCaseReciver();
            getActivity().registerReceiver(myBroadCaseReciver, intentF); // 注册广播
        }

        // When offline nothing starts and initTask stays false, so the next startHint tries again.
        if (CommonUtil.isNetworkAvailable(getActivity())
                && (pmHospitalAsyncTask == null || pmHospitalAsyncTask.getStatus() == AsyncTask.Status.FINISHED)) {
            // Paired with the stopRefresh call that both branches of onPostExecute make.
            cmActivityListener.startRefresh();
            pmHospitalAsyncTask = new PMHospitalAsyncTask();
            pmHospitalAsyncTask.execute();
        }
    }

    @Override
    public void startHint() {
        if (!initTask)
            initData();
    }

    @Override
    public void endHint() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if initData created it, so a fragment that was never
        // shown does not unregister anything.
        AsyncTaskUtil.cancelTask(pmHospitalAsyncTask);
        if (myBroadCaseReciver != null)
            getActivity().unregisterReceiver(myBroadCaseReciver);
    }

    public void setListener(CMActivityListener cmActivityListener) {
        this.cmActivityListener = cmActivityListener;
    }

    class PMHospitalAsyncTask extends AsyncTask<Void, Void, ResultModel<List<CMHospitalVo>>> {

        @Override
        protected ResultModel<List<CMHospitalVo>> doInBackground(Void... params) {

            // The arguments are positional: user id, a fixed type code, page number, then page
            // size.
            List<Object> list = new ArrayList<>();
            list.add(AppApplication.loginUserVo.userId);         // 传入参数"userId"
            list.add("021");                                     // 传入参数"type"
            list.add(pageNo);
            list.add(pageSize);
            // Parses the response into CMHospitalVo items inside a ResultModel. onPostExecute then
            // checks its statue, list and message.
            return HttpApi.parserArray(CMHospitalVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<CMHospitalVo>> listResultModel) {
            // Data counts only when statue is 1 and the list is non-empty. A statue of 1 with an
            // empty list goes to the empty-state branch without a toast.
            if (listResultModel.statue == 1 && listResultModel.list != null && listResultModel.list.size() > 0) {

                list = listResultModel.list;
                cmHospitalAdapter = new CMHospitalAdapter(getActivity(), list);
                lv_listView.setAdapter(cmHospitalAdapter);
                // Each successful load sets a new listener. It copies the tapped CMHospitalVo's
                // location and name fields into a new HotHospitalVo, which is sent as the "vo"
                // extra.
                lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), HospitalActivity.class);
                        HotHospitalVo hotHospitalVo = new HotHospitalVo();
                        hotHospitalVo.orgId = list.get(position).orgId;
                        hotHospitalVo.nature = list.get(position).nature;
                        hotHospitalVo.longitude = list.get(position).longitude;
                        hotHospitalVo.fullName = list.get(position).fullName;
                        hotHospitalVo.latitude = list.get(position).latitude;
                        hotHospitalVo.shortName = list.get(position).shortName;
                        hotHospitalVo.area = list.get(position).area;
                        hotHospitalVo.classify = list.get(position).classify;
                        hotHospitalVo.address = list.get(position).address;
                        intent.putExtra("vo", hotHospitalVo);
                        getActivity().startActivity(intent);
                    }
                });

                v_bottom.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
                lv_listView.setVisibility(View.VISIBLE);
                cmActivityListener.stopRefresh();
            } else {
                // A toast appears only when the request failed and the server gave a message.
                if (listResultModel.statue != 1 && listResultModel.message != null) {
                    listResultModel.showToast(getActivity());
                }
                rl_no_data.setVisibility(View.VISIBLE);
                lv_listView.setVisibility(View.GONE);
                v_bottom.setVisibility(View.GONE);
                cmActivityListener.stopRefresh();
            }

            initTask = true;
        }
    }

    public interface CMActivityListener {
        public void startRefresh();      // 开始刷新

        public void stopRefresh();       // 停止刷新
    }

    class MyBroadCaseReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike initData, this path does not call startRefresh or check the network, and it
            // cancels a running task instead of waiting for it.
            if (intent.getAction().equals("action_collec_hospital_refresh")) {
                AsyncTaskUtil.cancelTask(pmHospitalAsyncTask);
                pmHospitalAsyncTask = new PMHospitalAsyncTask();
                pmHospitalAsyncTask.execute();
            }
        }
    }
}
