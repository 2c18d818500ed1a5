/*
 * Shows the details of one registration slip. The order summary passed as the "vo" extra supplies
 * the request keys (orgId, regRecordId) and the two fees. initData starts
 * SignRegisterListAsyncTask, whose onPostExecute fills the views bound by initIDListener, so that
 * binding must happen first. The task is cancelled in onDestroy, and page timing is reported to
 * MobclickAgent between onResume and onPause.
 */
package com.dallavan.hcn.pub.activity.app.sign;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HospitalNavigationActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.sign.SignRegisterlistAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.model.app.sign.SignListDetailVo;
import com.dallavan.hcn.pub.model.app.sign.SignOrderListVo;
import com.dallavan.hcn.pub.view.MaxListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂号单详情
 */
public class SignRegisterListActivity extends BaseActivity {

    private TextView tv_department;
    private TextView tv_room;
    private TextView tv_doc_name;
    private TextView tv_order_time;
    private TextView tv_queue_num;
    private TextView tv_department_num;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_location;
    private TextView tv_medicine;
    private TextView tv_take_num;
    private RelativeLayout rl_location;
    private MaxListView lv_listview;

    /**
     * Read from the intent in initData and used again in onPostExecute and the row click handler.
     */
    private SignOrderListVo signOrderListVo;
    private SignRegisterlistAdapter signRegisterlistAdapter;
    private SignRegisterListAsyncTask signRegisterListAsyncTask;

    /**
     * The service id and method are passed with the argument list to HttpApi.parserData to select
     * the remote call.
     */
    private String service_id = "hcn.takeTicket";
    private String service_method = "getRegDetail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signregisterlist);
        findView();
        initIDListener();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("挂号单");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    /**
     * Must run before initData, because the task's onPostExecute writes into these views.
     */
    private void initIDListener(){
        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_room = (TextView) findViewById(R.id.tv_room);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_queue_num = (TextView) findViewById(R.id.tv_queue_num);
        tv_department_num = (TextView) findViewById(R.id.tv_department_num);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_medicine = (TextView) findViewById(R.id.tv_medicine);
        tv_take_num = (TextView) findViewById(R.id.tv_take_num);
        lv_listview = (MaxListView) findViewById(R.id.lv_listview);
    }

    private void initData(){
        signOrderListVo = (SignOrderListVo) getIntent().getSerializableExtra("vo");
        // With no "vo" extra, no request is made and the screen stays as laid out.
        if (signOrderListVo!=null){
            signRegisterListAsyncTask = new SignRegisterListAsyncTask();
            signRegisterListAsyncTask.execute();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task field is still null here when no order was passed.
        AsyncTaskUtil.cancelTask(signRegisterListAsyncTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is used in onPause so the start and end calls pair up.
        MobclickAgent.onPageStart("SignRegisterListActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SignRegisterListActivity");
        MobclickAgent.onPause(baseContext);
    }

    //挂号单详情查询
    class SignRegisterListAsyncTask extends AsyncTask<Void, Void, ResultModel<SignListDetailVo>> {
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed at the end of onPostExecute, whether or not the
            // reply succeeded.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SignListDetailVo> doInBackground(Void... params) {
            // The arguments are positional: orgId first, then regRecordId.
            List<Object> list = new ArrayList<>();
            list.add(signOrderListVo.orgId);
            list.add(signOrderListVo.regRecordId);
            return HttpApi.parserData(SignListDetailVo.class,
                    "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(final ResultModel<SignListDetailVo> signListDetailVo) {
            // Only a status of 1 with data counts as success; otherwise the views stay empty and
            // only the dialog closes.
            if (signListDetailVo.statue == 1 && signListDetailVo.data!=null){
                SignListDetailVo signVo = signListDetailVo.data;
                tv_department.setText(signVo.deptName);
                tv_room.setText(signVo.regDeptName);
                tv_doc_name.setText(signVo.doctorName);
                // startDt and endDt are split on the space, the dashes and the colons to rebuild
                // "MM-DD HH:mm-HH:mm". For example, a start time of 08:30:00 and an end time of
                // 09:00:00 give "08:30-09:00" after the start's month and day. The end date is
                // ignored.
                String[] stringDTS = signVo.startDt.split(" ");
                String[] stringYMDS = stringDTS[0].split("-");
                String[] stringTS = stringDTS[1].split(":");
                String[] stringDTE = signVo.endDt.split(" ");
                String[] stringYMDE = stringDTE[0].split("-");
                String[] stringTE = stringDTE[1].split(":");
                tv_order_time.setText(stringYMDS[1]+"-"+stringYMDS[2]+" "+stringTS[0]+":"+stringTS[1]+"-"+stringTE[0]+":"+stringTE[1]);
                tv_queue_num.setText(signVo.queueNo);
                tv_department_num.setText(signVo.clinicNo);
                tv_name.setText(signVo.name);
                // Both fees are taken from the order passed in, not from the detail reply.
                tv_medicine.setText(signOrderListVo.diagoniseFee);
                tv_take_num.setText(signOrderListVo.regFee);
                // "2" shows female and "1" shows male; any other code leaves the field unchanged.
                if (signVo.sex.equals("2")){
                    tv_sex.setText("女");
                }else if (signVo.sex.equals("1")){
                    tv_sex.setText("男");
                }
                tv_age.setText(signVo.age);
                // The location section is made visible only when the reply has at least one point;
                // otherwise it keeps its layout visibility.
                if (signVo.points!=null&&signVo.points.size()>0){
                    signRegisterlistAdapter = new SignRegisterlistAdapter(SignRegisterListActivity.this,signVo.points);
                    rl_location.setVisibility(View.VISIBLE);
                    lv_listview.setAdapter(signRegisterlistAdapter);
                    lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Every row opens navigation for the same hospital, the order's orgId;
                            // the clicked position is not used.
                            HospitalDetailVo hospitalDetailVo = new HospitalDetailVo();
                            hospitalDetailVo.orgId = signOrderListVo.orgId;
                            Intent intent = new Intent(SignRegisterListActivity.this, HospitalNavigationActivity.class);
                            intent.putExtra("vo", hospitalDetailVo);
                            startActivity(intent);
                        }
                    });
                }
            }
            closeLoadingDialog();
        }
    }

}
