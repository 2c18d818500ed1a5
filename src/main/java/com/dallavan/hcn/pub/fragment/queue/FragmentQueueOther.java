/*
 * Shows a two-level department browser for one hospital: the left list holds departments from
 * "hcn.department"/getDeptList, and the right list holds the selected department's queues from
 * "hcn.queue"/queryDeptList. Nothing loads until startFirstLoad. GetDataTask fills the left list,
 * and showView then fetches the sub list of the first department. Tapping another department
 * reuses its cached sub list in deptMap when that list is non-empty; otherwise it runs
 * GetSubDataTask, which stores its reply under that department id. Tapping a queue either shows a
 * notice dialog or opens QueueFormOtherActivity.
 */
package com.dallavan.hcn.pub.fragment.queue;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.utils.StringUtils;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.queue.QueueFormOtherActivity;
import com.dallavan.hcn.pub.activity.app.queue.QueueOfHosActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentQueueOther extends BaseFragment {
    /**
     * Loads the left-hand department list; started from startFirstLoad and refresh.
     */
    GetDataTask getDataTask;
    /**
     * Loads one department's queues; a new one replaces this reference on every fetch.
     */
    GetSubDataTask getSubDataTask;
    ListView list_depts, list_sub_depts;
    AppointDeptAdapter adapter, subAdapter;
    public List<DeptModelVo> dataList = new ArrayList<DeptModelVo>();
    public List<DeptModelVo> parentList = new ArrayList<DeptModelVo>();
    /**
     * Cache of queue lists keyed by localDeptId. Replies are stored as returned, so values may be
     * null or empty, and the click handler treats those as not cached and fetches again.
     */
    public Map<String, List<DeptModelVo>> deptMap = new HashMap<String, List<DeptModelVo>>();
    /**
     * Current right-hand list; it is reassigned rather than filled, so each new list reaches
     * subAdapter only through setSubData.
     */
    public List<DeptModelVo> subList = new ArrayList<DeptModelVo>();
    LayoutInflater mInflater;
    View mainView;
    ProgressBar emptyProgress;
    boolean hasCreateView;
    private PMSelectHospitalVo vo;
    /**
     * The most recent notice dialog, kept in a field so its own button can dismiss it.
     */
    private Dialog builder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_queue_other, container,
                false);
        mInflater = inflater;
        // Requires an arguments bundle with "hosVo", as getArguments() is null without one.
        vo = (PMSelectHospitalVo) getArguments().getSerializable("hosVo");
        findView();
        initData();
        return mainView;
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(getSubDataTask);
    }

    private void findView() {
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        list_depts = (ListView) mainView.findViewById(R.id.list_dept);
        list_sub_depts = (ListView) mainView.findViewById(R.id.list_subdept);
        hasCreateView = true;

    }

    public void initData() {
        // Both lists share AppointDeptAdapter, with a different mode number for the left and right
        // lists.
        adapter = new AppointDeptAdapter(getActivity(), parentList, 2);
        list_depts.setAdapter(adapter);
        list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // A tap on the already selected department does nothing, so no fetch is repeated
                // for it.
                if (adapter.getCurrIndex() != arg2) {
                    adapter.changeState(arg2);
                    List<DeptModelVo> localsubList = deptMap.get(adapter.getItem(arg2).localDeptId);
                    if (localsubList != null && localsubList.size() > 0) {
                        subList = localsubList;
                        setSubData(subList);
                    } else {
                        // Any earlier sub fetch is cancelled before one starts for the newly
                        // tapped department.
                        AsyncTaskUtil.cancelTask(getSubDataTask);
                        getSubDataTask = new GetSubDataTask();
                        getSubDataTask.execute(adapter.getItem(arg2).localDeptId);
                    }
                }
            }
        });
        subAdapter = new AppointDeptAdapter(getActivity(), subList, 3);
        list_sub_depts.setAdapter(subAdapter);
        list_sub_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The queue flag is read from the tag on the row's menuText view, which the
                // adapter must set to a String or this cast fails.
                String queueFlag = (String) arg1.findViewById(R.id.menuText).getTag();
                if ("0".equals(queueFlag)) {
                    // A flag of "0" means no queue can be joined, so a full-screen notice sized to
                    // the screen width is shown instead of opening the form.
                    builder = new Dialog(baseContext, R.style.dialog_fullscreen);
                    View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_queue_call_num, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView tv_sure = (TextView) viewDialog.findViewById(R.id.tv_sure);
                    TextView tv_notice = (TextView) viewDialog.findViewById(R.id.tv_notice);
                    tv_notice.setText("您所选择的科室今日未开诊或无分诊信息，具体情况请前往医院咨询台咨询。");
                    tv_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    });
                    builder.setContentView(viewDialog, lp);
                    builder.show();
                } else {
                    // The form receives the chosen queue entry, the hospital and fromSearch=false.
                    Intent intent = new Intent(getActivity(), QueueFormOtherActivity.class);
                    intent.putExtra("data", subAdapter.getItem(arg2));
                    intent.putExtra("hosVo", vo);
                    intent.putExtra("fromSearch", false);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void startFirstLoad() {
        super.startFirstLoad();
        if (CommonUtil.isNetworkAvailable(baseContext)) {
            if (vo != null) {
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        } else {
            showToast(R.string.net_error);
        }
    }

    public void refresh(PMSelectHospitalVo vo) {
        // The hospital is kept at once. A page that has loaded is cleared, and reloads now if it
        // is visible, or through startFirstLoad when it is next shown.
        this.vo = vo;
        if (hasFirstLoad) {
            // The department task is not cancelled here; only the queue fetch is.
            AsyncTaskUtil.cancelTask(getSubDataTask);
            parentList.clear();
            adapter.addData(parentList);
            subList.clear();
            deptMap.clear();
            subAdapter.addData(subList);
            hasFirstLoad = getUserVisibleHint();
            if (hasFirstLoad && CommonUtil.isNetworkAvailable(baseContext)) {
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        }
    }

    /**
     * Takes no execute arguments; the hospital is read from the fragment's vo field when the task
     * runs.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            if (vo != null) {
                list.add(vo.orgId);
            }
            // The only parameter is the hospital's orgId, and it is omitted when vo is null.
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department",
                    "getDeptList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            // A null result leaves both lists untouched and shows nothing.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // parentList now points at the reply list. The adapter, built around the
                        // earlier list, receives it through addData.
                        parentList = result.list;
                        showView(parentList);
                    } else {
                        Toast.makeText(baseContext, "暂无科室队列信息", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    // For a non-success status, the result shows its own message.
                    result.showToast(baseContext);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(getSubDataTask);

    }

    /**
     * Callers must pass a non-empty list, because the queues of element 0 are fetched at once to
     * fill the right list.
     */
    public void showView(List<DeptModelVo> result) {
        adapter.addData(result);
        getSubDataTask = new GetSubDataTask();
        getSubDataTask.execute(result.get(0).localDeptId);
    }

    public void setSubData(List<DeptModelVo> sublist) {
        subAdapter.addData(sublist);
    }

    private class GetSubDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        /**
         * Kept from doInBackground so onPostExecute can key the cache by the department that was
         * asked for.
         */
        String deptId;

        @Override
        protected void onPreExecute() {
            // The host must be a QueueOfHosActivity, because the loading dialog is shown and
            // closed through that cast.
            super.onPreExecute();
            ((QueueOfHosActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            // Parameters are positional: orgId when a hospital is set, then the department id
            // passed to execute.
            List<Object> list = new ArrayList<Object>();
            if (vo != null) {
                list.add(vo.orgId);
            }
            deptId = params[0];
            list.add(deptId);
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.queue",
                    "queryDeptList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            ((QueueOfHosActivity) getActivity()).closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // The empty notice only informs; the empty reply is still cached and shown
                    // below so the right list clears.
                    if (StringUtils.isEmpty(result.list)) {
                        showToast("暂无该科室队列信息~");
                    }
                    deptMap.put(deptId, result.list);
                    // A null list is replaced with an empty one so the adapter is never handed
                    // null.
                    subList = result.list != null ? result.list : new ArrayList<DeptModelVo>();
                    setSubData(subList);
                } else
                    result.showToast(mContext);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name matches the one ended in onPause so Umeng can pair the two events.
        MobclickAgent.onPageStart("FragmentQueueOther");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentQueueOther");
    }

}
