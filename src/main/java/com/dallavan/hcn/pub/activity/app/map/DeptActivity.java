/*
 * Shows one department of a hospital: its description, which collapses to two lines, and a list of
 * doctor groups with their doctors. initData reads the department and hospital from the intent,
 * then starts two background requests that both send the hospital's orgId and the department's
 * deptId. The description request fills the text and shows or hides it along with its expand
 * control. The doctor request flattens groups into one list through getDoctorList and refreshes
 * the adapter. Tapping a row opens DoctorActivity with that entry and its departmentId.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.map.HotDoctorAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室页面
 */
public class DeptActivity extends BaseActivity {
    /**
     * Read from the "vo" extra. It supplies deptId for both requests and the action-bar title.
     */
    private DeptModelVo vo;//由上个页面传进
    /**
     * Read from the "hotHospitalVo" extra. It supplies orgId for both requests.
     */
    private HotHospitalVo hotHospitalVo;//由上个页面传进

    /**
     * This is the same list the adapter shows, flattened so each group entry is followed by up to
     * 50 of its doctors. The click listener indexes into it by row position.
     */
    private List<HotDoctorVo> list = new ArrayList<HotDoctorVo>();

    private TextView tv_introduce;//介绍
    private ListView listView;//列表

    private LinearLayout ll_bottom;//展开/收起
    private TextView tv_bottom;
    private ImageView iv_arrow;

    /**
     * These two values are the toggle states for the description. The ll_bottom click handler
     * flips between them and sets the line limit, label and arrow to match.
     */
    private static final int SHRINK_UP_STATE = 1;// 当前状态、缩起
    private static final int SPREAD_STATE = 2;// 当前状态、展开
    private static int mState = SHRINK_UP_STATE;

    private HotDoctorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept);
        findView();
        initData();
    }

    @Override
    public void findView() {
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
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        listView = (ListView) findViewById(R.id.listView);
        // Looked up again in initData, which then attaches the expand and collapse listener.
        ll_bottom = ((LinearLayout) findViewById(R.id.ll_bottom));
    }

    private void initData() {
        vo = (DeptModelVo) getIntent().getSerializableExtra("vo");
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("hotHospitalVo");
        // vo must be set before this line because the title comes from the department name.
        actionBar.setTitle(vo.name);

        // The adapter is attached before any data arrives and is later refreshed with this same
        // list object.
        adapter = new HotDoctorAdapter(baseContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, DoctorActivity.class);
                // Rows hold both group entries and doctors, all as HotDoctorVo, and the row's own
                // departmentId is passed as a separate extra.
                intent.putExtra("vo", list.get(position));
                intent.putExtra("departmentId", list.get(position).departmentId);
                startActivity(intent);
            }
        });

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        iv_arrow = ((ImageView) findViewById(R.id.iv_arrow));
        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding lifts the line limit entirely, and collapsing restores two lines.
                if (mState == SHRINK_UP_STATE) {
                    tv_introduce.setMaxLines(Integer.MAX_VALUE);
                    tv_bottom.setText("收起");
                    iv_arrow.setImageResource(R.drawable.arrow_gray_up);
                    mState = SPREAD_STATE;

                } else if (mState == SPREAD_STATE) {
                    tv_introduce.setMaxLines(2);
                    tv_bottom.setText("展开");
                    iv_arrow.setImageResource(R.drawable.arrow_gray_down);
                    mState = SHRINK_UP_STATE;
                }
            }
        });
        // Both tasks start together and run independently, and each shows the loading dialog in
        // onPreExecute.
        getDeptInfoTask = new GetDeptInfoTask();
        getDeptInfoTask.execute();
        getDoctorTask = new GetDoctorTask();
        getDoctorTask.execute();
    }

    /**
     * 整理医生列表，每组最多取50名医生
     */
    public void getDoctorList(List<HotDoctorVo> mList) {
        // Each group is added first, followed by its doctors capped at 50. A group with 70 doctors
        // adds 1 + 50 = 51 rows, one with 3 adds 4, and one with null doctors adds only itself.
        // Entries are appended to the existing list before the adapter is refreshed.
        for (int i = 0; i < mList.size(); i++) {
            HotDoctorVo vo = mList.get(i);
            list.add(vo);
            if( vo.doctors!=null){
                if(vo.doctors.size()>50){
                    for (int j=0;j<50;j++){
                        list.add(vo.doctors.get(j));
                    }
                }else{
                    for (int j=0;j<vo.doctors.size();j++){
                        list.add(vo.doctors.get(j));
                    }
                }
            }
        }
        adapter.refresh(list);
    }

    class GetDeptInfoTask extends AsyncTask<Void, Void, ResultModel<DeptModelVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<DeptModelVo> result) {
            super.onPostExecute(result);
            // Only a successful result with data changes the view. An empty or null description
            // hides both the text and its expand control.
            if (result.statue == 1) {
                if (result.data != null) {
                    DeptModelVo deptModelVo = result.data;
                    if (deptModelVo.description != null && !deptModelVo.description.equals("")) {
                        tv_introduce.setText(deptModelVo.description);
                        tv_introduce.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                    } else {
                        tv_introduce.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.GONE);
                    }
                }
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<DeptModelVo> doInBackground(Void... voids) {
            // Parameters are positional, with orgId first and then deptId. This call parses a
            // single department object rather than an array.
            List<Object> list = new ArrayList<Object>();
            list.add(hotHospitalVo.orgId);
            list.add(vo.deptId);
            return HttpApi.parserData(DeptModelVo.class, "*.jsonRequest", "hcn.department", "getDept", list);
        }
    }

    class GetDoctorTask extends AsyncTask<Void, Void, ResultModel<List<HotDoctorVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<List<HotDoctorVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // An empty successful result shows a toast saying the department has no doctors. A
            // failed one shows the result's own message.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    getDoctorList(result.list);
                } else {
                    Toast.makeText(baseContext, "该科室暂无医生", Toast.LENGTH_SHORT).show();
                }
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<List<HotDoctorVo>> doInBackground(Void... voids) {
            // Uses the same orgId and deptId order as the department request, sent to the doctor
            // lookup.
            List<Object> list = new ArrayList<Object>();
            list.add(hotHospitalVo.orgId);
            list.add(vo.deptId);
            return HttpApi.parserArray(HotDoctorVo.class, "*.jsonRequest", "hcn.easyDoctor", "getDoctorsByDeptId", list);
        }
    }

    private GetDoctorTask getDoctorTask;
    private GetDeptInfoTask getDeptInfoTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are handed to AsyncTaskUtil for cancellation when the page is destroyed.
        AsyncTaskUtil.cancelTask(getDoctorTask);
        AsyncTaskUtil.cancelTask(getDeptInfoTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DeptActivity");       //统计页面
        MobclickAgent.onResume(baseContext);  //统计时长
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Closes the page timing started in onResume, under the same page name.
        MobclickAgent.onPageEnd("DeptActivity");
        MobclickAgent.onPause(baseContext);
    }
}
