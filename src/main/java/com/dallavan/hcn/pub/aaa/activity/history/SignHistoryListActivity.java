/*
 * Shows the logged-in user's signing records in a list, loaded by GetSignHistoryTask from the
 * residentSignService querySignRecord call and bound through SignHistoryAdapter. The list reloads
 * when the cancel broadcast arrives, when a MedicineRemindEvent is posted, or when the detail
 * screen returns RESULT_OK, and each reload starts a new task. Tapping a row copies that record's
 * fields into a SignApplyVo and opens SignHistoryDetailActivity with it. The broadcast receiver
 * and the EventBus subscription are set up in onCreate and released in onDestroy, so those two
 * steps must stay paired.
 */
package com.dallavan.hcn.pub.aaa.activity.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.MedicineRemindEvent;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 历史签约列表
 */

public class SignHistoryListActivity extends BaseActivity {
    ListView listview;
    SignHistoryAdapter adapter;//签约记录适配器
    /**
     * Rows backing the adapter, replaced by a new list on every load, so the position in
     * onItemClick indexes the same list the ListView shows.
     */
    ArrayList<SignHistoryVo> data;//签约记录
    /**
     * Holds only the latest task; an AsyncTask can be executed once, so every reload assigns a new
     * instance here.
     */
    GetSignHistoryTask getSignHistoryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_signhistorylist);

        // The receiver is registered before the first load, so a cancel broadcast that arrives
        // while loading still triggers a reload.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.sign.choosedoctor.cancel");
        registerReceiver(broadcastReceiver, filter);

        // findView must run before setClick, because setClick uses the actionBar and listview that
        // findView assigns.
        findView();
        setClick();

        //获取签约历史列表
        getSignHistoryTask = new GetSignHistoryTask();
        getSignHistoryTask.execute();

        // The isRegistered check stops a second register call for the same instance, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // relies on onCreate having registered it once.
        unregisterReceiver(broadcastReceiver);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setClick() {
        actionBar.setTitle("签约记录");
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

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SignHistoryVo historyVo = data.get(position);
                Intent intent = new Intent(baseContext, SignHistoryDetailActivity.class);

                FamilymenberVo familymenberVo = new FamilymenberVo();
                SignApplyVo signApplyVo = new SignApplyVo();
                // Person and address fields go into FamilymenberVo, and doctor, team and
                // organisation fields go into SignInfo; the detail screen receives both as one
                // SignApplyVo.
                familymenberVo.setApplyId(historyVo.getApplyId());
                familymenberVo.setIdType(historyVo.getIdType());
                familymenberVo.setMpiId(historyVo.getMpiId());


                familymenberVo.setStatus(historyVo.getStatus());
                familymenberVo.setStreet(historyVo.getStreet());
                familymenberVo.setIdOrNo(historyVo.getIdOrNo());
                familymenberVo.setAvatar(historyVo.getAvatar());
                familymenberVo.setPersonName(historyVo.getPersonName());
                familymenberVo.setCity(historyVo.getCity());
                familymenberVo.setAddress(historyVo.getAddress());
                familymenberVo.setProvince(historyVo.getProvince());
                familymenberVo.setDistrict(historyVo.getDistrict());


                SignInfo signInfo = new SignInfo();
                signInfo.setSignCycle(historyVo.getSignCycle());
                signInfo.setOrgName(historyVo.getOrgName());
                signInfo.setTeamId(historyVo.getTeamId());
                // SignInfo stores the apply id as a String, so concatenating an empty string
                // converts the record's value.
                signInfo.setApplyId(historyVo.getApplyId() + "");
                signInfo.setApplyDt(historyVo.getApplyDt());
                signInfo.setOrgId(historyVo.getOrgId());
                signInfo.setDoctorId(historyVo.getDoctorId());
                signInfo.setDoctorName(historyVo.getDoctorName());

                signApplyVo.setFamilymenberVo(familymenberVo);
                signApplyVo.setSignApply(signInfo);
                intent.putExtra("signApplyVo", signApplyVo);
                // Request code 1 is not checked on return, because onActivityResult reloads on any
                // RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        this.listview = (ListView) this.findViewById(R.id.listview);
    }

    private void setAdapter(ArrayList<SignHistoryVo> data) {
        this.adapter = new SignHistoryAdapter(baseContext, data);
        this.listview.setAdapter(adapter);
    }

    //获取签约记录task
    private class GetSignHistoryTask extends AsyncTask<Void, Void, ResultModel<ArrayList<SignHistoryVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<SignHistoryVo>> doInBackground(Void... params) {
            List<Object> list=new ArrayList<>();
            // The only request parameter is the current user's mpiId, read from
            // AppApplication.userInfoVo on the background thread.
            list.add(AppApplication.userInfoVo.mpiId);
            return HttpApi2.parserArray(SignHistoryVo.class,"*.jsonRequest","fds.residentSignService","querySignRecord",list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<SignHistoryVo>> result) {
            super.onPostExecute(result);
            // Starts from an empty list so that a failed or empty response clears rows left by an
            // earlier load.
            data = new ArrayList<>();
            // Status 1 with a non-null list counts as success. Success with zero rows shows the
            // empty message and any other result shows the failure message. Both of those cases
            // end with an empty adapter.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    data = result.list;
                } else {
                    Toast.makeText(baseContext, "签约信息为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "查询签约信息失败", Toast.LENGTH_SHORT).show();
            }

            // A new adapter is built on every load rather than updating the previous one.
            setAdapter(data);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action reloads the list, which matches the single action added to the
            // filter in onCreate.
            if (intent.getAction().equals("com.dallavan.mhealthp.sign.choosedoctor.cancel")) {
                //获取签约历史列表
                getSignHistoryTask = new GetSignHistoryTask();
                getSignHistoryTask.execute();
            }
        }
    };

    /**
     * Orders records by applyDt with newer dates first: both strings are parsed with
     * DateUtil.format, and when lhs has the later time the result is -1, which places lhs first.
     */
    private class MyComparator implements Comparator<SignHistoryVo> {

        @Override
        public boolean equals(Object object) {
            return false;
        }

        @Override
        public int compare(SignHistoryVo lhs, SignHistoryVo rhs) {
            // Stays 1 when the two times are equal or when either date fails to parse, in which
            // case the exception is only printed; in both cases lhs is placed after rhs.
            int fg = 1;
            try {
                Date date1 = DateUtil.format.parse(lhs.getApplyDt());
                Date date2 = DateUtil.format.parse(rhs.getApplyDt());
                fg = date1.getTime() > date2.getTime() ? -1 : 1;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return fg;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only reloads when the detail screen set RESULT_OK; leaving it with back gives
        // RESULT_CANCELED, and the list stays as it is.
        if (resultCode == RESULT_OK) {
            getSignHistoryTask = new GetSignHistoryTask();
            getSignHistoryTask.execute();
        }
    }

    /**
     * Runs on the main thread, which meets AsyncTask's rule that execute be called from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MedicineRemindEvent medicineRemindEvent) {
        //获取签约历史列表
        getSignHistoryTask = new GetSignHistoryTask();
        getSignHistoryTask.execute();
    }
}
