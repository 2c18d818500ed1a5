/*
 * Lists, for one standard department and region, the hospital departments that offer it, and hands
 * a tapped one to AppointChooseDoctorActivity. GetDataTask runs on start and again from the empty
 * layout's retry button. Its result decides whether the rows, the empty message or the error view
 * is shown. deptVo must be passed under data, since the title and the request read it without a
 * null check.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptInAreaAdater;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域内开设某一标准科室的医院科室
 */
public class DeptInAreaActivity extends BaseActivity {
    ListView listView;
    AppointDeptInAreaAdater adapter;
    /**
     * 选择的标准科室
     */
    DeptModelVo deptVo;
    /**
     * The region may be null. The request then sends an empty region code, and the null is passed
     * on to the doctor screen.
     */
    BaseRegionVo currentCity;
    GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_in_area);
        deptVo = (DeptModelVo) getIntent().getSerializableExtra("data");
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        // The standard department's name goes through StringUtil.getTextLimit with a limit of 12
        // before it becomes the title.
        actionBar.setTitle(StringUtil.getTextLimit(deptVo.stardardDeptName, 12));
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
        listView = (ListView) findViewById(R.id.listView);
        adapter = new AppointDeptInAreaAdater(baseContext, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeptModelVo vo = adapter.getItem(position);
                // Each row carries its hospital in a nested organization, whose id and full name
                // are copied onto the department itself. The doctor screen therefore gets them
                // with the department, and hospitalid repeats the same id.
                vo.orgId = vo.organization.orgId;
                vo.orgFullName = vo.organization.fullName;
                Intent intent = new Intent(baseContext, AppointChooseDoctorActivity.class);
                intent.putExtra("data", vo);
                intent.putExtra("area", currentCity);
                intent.putExtra("hospitalid", vo.orgId);
                startActivity(intent);
            }
        });
        // mEmptyLayout wraps the list so that the list can be swapped for the loading, empty or
        // error state.
        mEmptyLayout = new EmptyLayout(baseContext, listView);
        mEmptyLayout.setEmptyMessage("暂无开设该科室的医院");
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry builds a new task because the failed one cannot be executed again.
                task = new GetDataTask();
                task.execute();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(currentCity != null ? currentCity.regionCode : "");
            list.add(deptVo.stardardDeptId);
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.registration", "getRegDeptByStandardDept", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            // There are three outcomes: rows shown, the empty message for a successful but empty
            // answer, or the error view with the server message and the retry button.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    hideView();
                    adapter.addData(result.list);
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView(result.message);
            }
        }
    }
}
