/*
 * Shows the logged-in user's collected hospitals in a list that is loaded from the server when the
 * fragment becomes visible. startHint calls initData, which registers a refresh receiver once and,
 * if the network is up, calls the listener's startRefresh and runs PMHospitalAsyncTask. The task's
 * onPostExecute either fills the list and wires item clicks to HospitalActivity, or shows the
 * no-data view, and it calls stopRefresh in both cases. The receiver runs the task again whenever
 * the refresh broadcast arrives. setListener must be called before the first load, because loads
 * call the listener without a null check.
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

@Deprecated
public class CMNewsFragment extends BaseFragment {
    /**
     * Remote service and method names passed to HttpApi.parserArray for the collected-hospital
     * query.
     */
    private String service_id = "hcn.easyDoctor";
    private String service_method = "getPatientCollectDetail";
    /**
     * The request always asks for page 1 with 50 items, and no later page is ever requested, so
     * this screen lists at most the first page the server returns.
     */
    public static final int pageSize = 50;
    public static final int pageNo = 1;
    private ListView lv_listView;
    private View v_bottom;
    private CMHospitalAdapter cmHospitalAdapter;
    private List<CMHospitalVo> list;
    private RelativeLayout rl_no_data;
    /**
     * Set through setListener; initData calls startRefresh and every onPostExecute calls
     * stopRefresh on it, so it must be non-null before startHint or a refresh broadcast.
     */
    private CMNewsListener cmNewsListener;
    private MyBroadCaseReciver myBroadCaseReciver;

    public interface CMNewsListener {
        void startRefresh();

        void stopRefresh();
    }

    /**
     * Kept across onCreateView calls, so the layout is inflated and initID binds the views only
     * once, even if the view is requested again.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_cm_hospital, null);
            initID();
        }
        return mView;
    }

    private void initID() {
        lv_listView = (ListView) mView.findViewById(R.id.lv_listview);
        rl_no_data = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
        v_bottom = (View) mView.findViewById(R.id.v_bottom);
    }

    /**
     * Set true at the end of onPostExecute, on success or failure, so later startHint calls do not
     * reload; after that only the refresh broadcast reloads.
     */
    private boolean initTask = false;

    private void initData() {
        IntentFilter intentF = new IntentFilter();
        intentF.addAction("action_collec_hospital_refresh");
        // Registered against the activity, so it must be unregistered from the same activity in
        // onDestroy; the receiver is created and registered only once.
        if (myBroadCaseReciver == null) {
            myBroadCaseReciver = new MyBroadCaseReciver();
            getActivity().registerReceiver(myBroadCaseReciver, intentF);
        }
        // When offline, no request runs and no listener call is made; initTask stays false, so the
        // next startHint tries again.
        if (CommonUtil.isNetworkAvailable(getActivity())) {
            cmNewsListener.startRefresh();
            pmHospitalAsyncTask = new PMHospitalAsyncTask();
            pmHospitalAsyncTask.execute();
        }
    }

    private PMHospitalAsyncTask pmHospitalAsyncTask;

    @Override
    public void startHint() {
        // initTask becomes true only after a request finishes, so becoming visible again before
        // that (or after a skipped offline load) runs initData again, which keeps the existing
        // receiver.
        if (!initTask) {
            initData();
        }
    }

    @Override
    public void endHint() {
    }

    /**
     * Fetches the collected hospitals off the main thread and updates the list, the no-data view
     * and the listener on the main thread.
     */
    class PMHospitalAsyncTask extends AsyncTask<Void, Void, ResultModel<List<CMHospitalVo>>> {
        @Override
        protected ResultModel<List<CMHospitalVo>> doInBackground(Void... params) {
            // The arguments go in as an ordered list: the user id from AppApplication.loginUserVo,
            // the literal "021", then pageNo and pageSize; loginUserVo must be set before the task
            // runs.
            List<Object> list = new ArrayList<>();
            list.add(AppApplication.loginUserVo.userId);
            list.add("021");
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi.parserArray(CMHospitalVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<CMHospitalVo>> listResultModel) {
            // A result counts as success only when statue is 1 and the list is non-empty; a statue
            // of 1 with an empty list falls to the else branch and shows the no-data view without
            // a toast.
            if (listResultModel.statue == 1 && listResultModel.list != null && listResultModel.list.size() > 0) {
                CMNewsFragment.this.list = listResultModel.list;
                // A new adapter is built on each load; the click handler below reads the
                // fragment's list field, which is the same list the adapter shows, so positions
                // line up.
                cmHospitalAdapter = new CMHospitalAdapter(getActivity(), list);
                lv_listView.setAdapter(cmHospitalAdapter);
                lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(),HospitalActivity.class);
                        // HospitalActivity receives a HotHospitalVo under "vo", so the clicked
                        // row's fields are copied one by one into a new object of that type.
                        HotHospitalVo hotHospitalVo = new HotHospitalVo();
                        hotHospitalVo.orgId = list.get(position).orgId;
                        hotHospitalVo.nature=list.get(position).nature;
                        hotHospitalVo.longitude=list.get(position).longitude;
                        hotHospitalVo.fullName=list.get(position).fullName;
                        hotHospitalVo.latitude=list.get(position).latitude;
                        hotHospitalVo.shortName=list.get(position).shortName;
                        hotHospitalVo.area=list.get(position).area;
                        hotHospitalVo.classify=list.get(position).classify;
                        hotHospitalVo.address=list.get(position).address;
                        intent.putExtra("vo", hotHospitalVo);
                        getActivity().startActivity(intent);
                    }
                });
                v_bottom.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
                lv_listView.setVisibility(View.VISIBLE);
                cmNewsListener.stopRefresh();
            } else {
                // A toast appears only on a server failure that carries a message; an empty
                // success stays silent.
                if (listResultModel.statue != 1 && listResultModel.message != null) {
                    listResultModel.showToast(getActivity());
                }
                rl_no_data.setVisibility(View.VISIBLE);
                lv_listView.setVisibility(View.GONE);
                v_bottom.setVisibility(View.GONE);
                cmNewsListener.stopRefresh();
            }
            initTask = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(pmHospitalAsyncTask);
        if (myBroadCaseReciver != null) {
            // Unregistered from getActivity(), the same activity it was registered on in initData;
            // the null check covers a fragment that never became visible.
            getActivity().unregisterReceiver(myBroadCaseReciver);
        }
    }

    public void setListener(CMNewsListener cmNewsListener) {
        this.cmNewsListener = cmNewsListener;
    }

    /**
     * Reloads on the refresh broadcast without checking the network or initTask, and without
     * calling startRefresh, although the finished task still calls stopRefresh.
     */
    class MyBroadCaseReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_collec_hospital_refresh")) {
                // Any running task is handed to cancelTask first, so the new task's result is the
                // one that updates the list.
                AsyncTaskUtil.cancelTask(pmHospitalAsyncTask);
                pmHospitalAsyncTask = new PMHospitalAsyncTask();
                pmHospitalAsyncTask.execute();
            }
        }
    }
}
