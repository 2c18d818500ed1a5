/*
 * Shows a hospital's departments in two panes. GetDataTask loads the first-level departments into
 * the left list, and picking one loads its registration departments into the right list through
 * loadSub and GetSubDataTask. Right-pane results are cached in deptMap by the parent's
 * localDeptId, so returning to a parent already loaded skips the network. expertFlag is sent with
 * every right-pane request. Tapping a registration department opens AppointChooseDoctorActivity
 * with the hospital filled in.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointRuleActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医院科室：左侧一级科室，右侧其下的挂号科室，选挂号科室后选医生
 */
public class DeptInHosActivity extends BaseActivity {
    ListView list_depts, list_sub_depts;
    AppointDeptAdapter adapter, subAdapter;
    /**
     * 选择的医院；行业版没有传入时由服务端取默认机构
     */
    HosVo hosVo;
    BaseRegionVo currentCity;
    /**
     * 0 普通门诊，1 专家门诊
     */
    int expertFlag;
    int type;
    /**
     * 挂号科室按一级科室的 localDeptId 缓存
     */
    Map<String, List<DeptModelVo>> deptMap = new HashMap<String, List<DeptModelVo>>();
    GetDataTask getDataTask;
    GetSubDataTask getSubDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_in_hos);
        hosVo = (HosVo) getIntent().getSerializableExtra("hosVo");
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        // Missing extras default to 0, which for expertFlag means the general clinic.
        expertFlag = getIntent().getIntExtra("expertFlag", 0);
        type = getIntent().getIntExtra("type", 0);
        findView();
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(hosVo != null ? hosVo.fullName : "选择科室");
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
        // This opens the booking rules for the same organization id that the department requests
        // use, which is empty when no hospital was passed.
        actionBar.setRefreshTextView("预约规则", new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, AppointRuleActivity.class);
                intent.putExtra("orgId", getOrgId());
                startActivity(intent);
            }
        });
        list_depts = (ListView) findViewById(R.id.list_dept);
        list_sub_depts = (ListView) findViewById(R.id.list_subdept);
        adapter = new AppointDeptAdapter(baseContext, null, 2);
        list_depts.setAdapter(adapter);
        list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected parent does nothing, so it neither reloads nor
                // redraws the right pane.
                if (adapter.getCurrIndex() != position) {
                    adapter.changeState(position);
                    loadSub(adapter.getItem(position).localDeptId);
                }
            }
        });
        subAdapter = new AppointDeptAdapter(baseContext, null, 3);
        list_sub_depts.setAdapter(subAdapter);
        list_sub_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeptModelVo vo = subAdapter.getItem(position);
                // The doctor list is keyed by the hospital and the registration department.
                if (hosVo != null) {
                    vo.orgId = hosVo.orgId;
                    vo.orgFullName = hosVo.fullName;
                }
                Intent intent = new Intent(baseContext, AppointChooseDoctorActivity.class);
                intent.putExtra("data", vo);
                intent.putExtra("area", currentCity);
                // hospitalid repeats vo.orgId, which is the passed hospital's id or, when there is
                // none, whatever the server put on the row.
                intent.putExtra("hospitalid", vo.orgId);
                startActivity(intent);
            }
        });
    }

    private String getOrgId() {
        return hosVo != null ? hosVo.orgId : "";
    }

    /**
     * Cached children are shown at once; an empty cache entry counts as a miss.
     */
    private void loadSub(String localDeptId) {
        // For example, after a parent returns an empty list, its stored entry is empty. Tapping
        // that parent again then sends a new request instead of showing nothing.
        List<DeptModelVo> cached = deptMap.get(localDeptId);
        if (cached != null && cached.size() > 0) {
            subAdapter.addData(cached);
        } else {
            // Any sub fetch still referenced is handed to AsyncTaskUtil.cancelTask before the new
            // one starts, so only one right-pane request is tracked at a time.
            AsyncTaskUtil.cancelTask(getSubDataTask);
            getSubDataTask = new GetSubDataTask();
            getSubDataTask.execute(localDeptId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(getSubDataTask);
    }

    /**
     * 获取医院一级科室
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(getOrgId());
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "getDeptList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    adapter.addData(result.list);
                    // The first parent's children are requested at once, so the right pane fills
                    // without a tap.
                    loadSub(result.list.get(0).localDeptId);
                } else {
                    Toast.makeText(baseContext, "暂无可预约的科室", Toast.LENGTH_SHORT).show();
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * 获取一级科室下的挂号科室
     */
    private class GetSubDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        String deptId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            // The parent id is kept in a field because onPostExecute uses it as the cache key and
            // receives only the response.
            deptId = params[0];
            List<Object> list = new ArrayList<Object>();
            list.add(getOrgId());
            list.add(deptId);
            // The argument order is fixed: organization id, parent localDeptId, expertFlag.
            list.add(expertFlag);
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.registration", "getRegDeptList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            actionBar.endTitleRefresh();
            if (result.statue == 1) {
                // An empty answer is still cached and passed to the adapter after the toast.
                // loadSub later treats that entry as a miss.
                if (result.list == null || result.list.size() == 0) {
                    Toast.makeText(baseContext, "该科室暂无号源", Toast.LENGTH_SHORT).show();
                }
                deptMap.put(deptId, result.list);
                subAdapter.addData(result.list);
            } else {
                // On failure nothing is cached, so the next tap on this parent tries the request
                // again.
                result.showToast(baseContext);
            }
        }
    }
}
