/*
 * Shows the logged-in user's collected hospitals in a list, loaded in one request for page 1 with
 * at most 50 entries. Nothing loads at view creation: the first startHint calls initData, which
 * registers a refresh receiver once and starts a PMHospitalAsyncTask if the network is up. A
 * matching broadcast cancels the running task and starts another. The result picks between the
 * list, with its bottom view, and the empty placeholder, and CMHospitalListener hears when loading
 * stops. setListener must come before the first load, since the listener is called with no null
 * check.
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
 *
 * @Deprecated 作废旧页面
 */
@Deprecated
public class CMHospitalFragment extends BaseFragment {
    private View mView;
    /**
     * Bottom view that is visible only while the list has data.
     */
    private View v_bottom;

    private String service_id = "hcn.easyDoctor";
    private String service_method = "getPatientCollectDetail";
    public static final int pageNo = 1;
    /**
     * Paging is fixed at page 1 with 50 entries, so collections past 50 are not shown.
     */
    public static final int pageSize = 50;
    private CMHospitalAdapter cmHospitalAdapter;

    /**
     * Latest successful result; the click handler reads it at click time. The local list in
     * doInBackground shadows this field.
     */
    private List<CMHospitalVo> list;

    private PMHospitalAsyncTask pmHospitalAsyncTask;

    private ListView lv_listView;
    private RelativeLayout rl_no_data;

    private CMHospitalListener cmHospitalListener;

    /**
     * Set after the first onPostExecute, whether it succeeded or failed, and stops startHint from
     * calling initData again.
     */
    private boolean initTask = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_cm_hospital, null);
            initID();
        }
        return mView;
    }

    /**
     * Unlike the doctor fragment, nothing loads here; data arrives only once startHint runs.
     */
    private void initID() {
        lv_listView = (ListView) mView.findViewById(R.id.lv_listview);
        rl_no_data = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
        v_bottom = mView.findViewById(R.id.v_bottom);
    }

    /**
     * The receiver is created and registered only once, though startHint repeats initData until
     * the first load finishes; onDestroy unregisters it.
     */
    private void initData() {
        if (myBroadCaseReciver == null) {
            IntentFilter intentF = new IntentFilter();
            intentF.addAction("action_collec_hospital_refresh");
            myBroadCaseReciver = new MyBroadCaseReciver();
            getActivity().registerReceiver(myBroadCaseReciver, intentF);
        }
        // With no network, no task starts, but the receiver is already registered above.
        if (CommonUtil.isNetworkAvailable(getActivity()) == true) {
            cmHospitalListener.startRefresh();
            pmHospitalAsyncTask = new PMHospitalAsyncTask();
            pmHospitalAsyncTask.execute();
        }
    }

    @Override
    public void startHint() {
        // Only the first visibility before a finished load triggers initData; later refreshes come
        // from the broadcast.
        if (initTask != true)
            initData();
    }

    @Override
    public void endHint() {

    }

    /**
     * Null until the first initData, so onDestroy uses it as a sign of whether the receiver was
     * registered.
     */
    private MyBroadCaseReciver myBroadCaseReciver;

    class MyBroadCaseReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The previous task is cancelled before a new one starts. startRefresh is not called
            // here, but onPostExecute still calls stopRefresh.
            if (intent.getAction().equals("action_collec_hospital_refresh")) {
                AsyncTaskUtil.cancelTask(pmHospitalAsyncTask);
                pmHospitalAsyncTask = new PMHospitalAsyncTask();
                pmHospitalAsyncTask.execute();
            }
        }
    }

    class PMHospitalAsyncTask extends AsyncTask<Void, Void, ResultModel<List<CMHospitalVo>>> {

        @Override
        protected ResultModel<List<CMHospitalVo>> doInBackground(Void... params) {
            // Positional arguments, in order: user id, the constant "021", page number and page
            // size; this is the same service and method the doctor fragment calls with "031".
            List<Object> list = new ArrayList<Object>();
            list.add(AppApplication.loginUserVo.userId);
            list.add("021");
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi.parserArray(CMHospitalVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<CMHospitalVo>> listResultModel) {
            // Success needs status 1 and a non-empty list; an empty success falls to the
            // placeholder branch with no toast.
            if (listResultModel.statue == 1 && listResultModel.list != null
                    && listResultModel.list.size() > 0) {
                list = listResultModel.list;
                cmHospitalAdapter = new CMHospitalAdapter(getActivity(), list);
                lv_listView.setAdapter(cmHospitalAdapter);

                // Attached again on each successful load. Each tap reads the list field at click
                // time, so positions match the adapter built from that same list.
                lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Copies nine fields of the collected hospital into a HotHospitalVo, which
                        // HospitalActivity receives under "vo".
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

                // Shown only with data and hidden again in the else branch below.
                v_bottom.setVisibility(View.VISIBLE);

                rl_no_data.setVisibility(View.GONE);
                lv_listView.setVisibility(View.VISIBLE);
                cmHospitalListener.stopRefresh();
            } else {
                // A toast appears only when the status is not 1 and a message is present.
                if (listResultModel.statue != 1 && listResultModel.message != null)
                    listResultModel.showToast(getActivity());
                rl_no_data.setVisibility(View.VISIBLE);
                lv_listView.setVisibility(View.GONE);
                v_bottom.setVisibility(View.GONE);
                cmHospitalListener.stopRefresh();
            }
            // Set after both branches, so a failed first load still ends the startHint retries.
            initTask = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending task and unregisters the receiver from the activity, but only if
        // initData ever created it.
        AsyncTaskUtil.cancelTask(pmHospitalAsyncTask);
        if (myBroadCaseReciver != null)
            getActivity().unregisterReceiver(myBroadCaseReciver);
    }

    public void setListener(CMHospitalListener cmHospitalListener) {
        this.cmHospitalListener = cmHospitalListener;
    }

    /**
     * Host callbacks for the refresh indicator; startRefresh runs only in initData, while
     * stopRefresh runs after every result.
     */
    public interface CMHospitalListener {
        void startRefresh();

        void stopRefresh();
    }
}
