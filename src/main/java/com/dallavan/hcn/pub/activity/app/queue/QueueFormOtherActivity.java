/*
 * Shows the live patient queue of one department at one organization and lets the user reload it
 * from the action bar. The "hosVo" extra may arrive as a `PMSelectHospitalVo` or as a `HosVo`,
 * which is converted by copying its name and id. The "fromSearch" flag picks the request:
 * `searchDeptQueues` with a positional organization id and `departmentId`, or `queryDeptQueues`
 * with a map of `orgId` and `regDeptId`. Each successful load shows the rows and an update time. A
 * manual reload spins the refresh icon, which `stopRefresh` ends half a second after the load
 * finishes. Page start and end are reported to analytics in `onResume` and `onPause`.
 */
package com.dallavan.hcn.pub.activity.app.queue;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.QueueOtherAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.queue.DeptQueueVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QueueFormOtherActivity extends BaseActivity {
    ListView listView;
    QueueOtherAdapter adapter;
    LayoutInflater mLayoutInflater;
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            loadData();
        }
    };

    public ArrayList<DeptQueueVo> datas = new ArrayList<>();
    GetDataTask task;
    RelativeLayout rl_top;
    TextView tv_deptname, tv_last_refresh;
    /**
     * Set by `roateAnim` on each manual refresh and cleared by `stopRefresh` once the spin is
     * ended.
     */
    ObjectAnimator anim;
    DeptModelVo deptVo;
    PMSelectHospitalVo hosVo;
    /**
     * Static, so it is shared by every instance of this screen; each `onCreate` overwrites it from
     * the extra, with false when the extra is absent.
     */
    public static boolean fromSearch = false;
    ProgressBar emptyProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_other);
        Serializable obj = getIntent().getSerializableExtra("hosVo");
        // If the extra is neither type, `hosVo` stays null: no title is set, and only the
        // map-based request can run, without an `orgId`.
        if (obj instanceof PMSelectHospitalVo) {
            hosVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("hosVo");
        } else if (obj instanceof HosVo) {
            // Only `fullName` and `orgId` are copied, so every other field of the new
            // `PMSelectHospitalVo` keeps its default value.
            HosVo vo = (HosVo) obj;
            hosVo = new PMSelectHospitalVo();
            hosVo.fullName = vo.fullName;
            hosVo.orgId = vo.orgId;
        }
        deptVo = (DeptModelVo) getIntent().getSerializableExtra("data");
        fromSearch = getIntent().getBooleanExtra("fromSearch", false);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        task = new GetDataTask();
        task.execute();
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

        // The refresh action starts the icon spin before reloading; `onPostExecute` later calls
        // `stopRefresh` to end it.
        actionBar.addAction(new BsoftActionBar.Action() {
                                @Override
                                public void performAction(View view) {
                                    roateAnim(view);
                                    loadData();
                                }

                                @Override
                                public int getDrawable() {
                                    return R.drawable.top_refresh;
                                }
                            }
        );
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        tv_deptname = (TextView) findViewById(R.id.tv_deptname);
        tv_last_refresh = (TextView) findViewById(R.id.tv_last_refresh);
        adapter = new QueueOtherAdapter(baseContext);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);

        mEmptyLayout = new EmptyLayout(baseContext, listView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        // Reads `deptVo` before the null check below, so the "data" extra must be present for this
        // screen to start.
        String EmptyMessage = "暂无" + deptVo.regDeptName + "的就诊队列";
        mEmptyLayout.setEmptyMessage(EmptyMessage, R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        if (hosVo != null) {
            actionBar.setTitle(hosVo.fullName);
        }
        if (deptVo != null) {
            tv_deptname.setText(deptVo.regDeptName);
        }
    }

    public void loadData() {
        // Clears the rows and hides the header with the update time until a new successful load
        // shows it again.
        adapter.clear();
        rl_top.setVisibility(View.GONE);
        task = new GetDataTask();
        task.execute();
    }

    private void roateAnim(View view) {
        // Spins the tapped view one full turn, 0 to 360 degrees, over 500 ms.
        anim = ObjectAnimator.ofFloat(view, "rotation", 0F, 360F);
        anim.setRepeatMode(ValueAnimator.INFINITE);
        anim.setDuration(500);
        anim.start();
    }

    public void stopRefresh() {
        // Waits 500 ms, the length of one turn, then ends the spin only if it is still running;
        // after the first load `anim` is null, so nothing happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anim != null && anim.isStarted() && anim.isRunning()) {
                    anim.end();
                    anim = null;
                }
            }
        }, 500);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DeptQueueVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            adapter.addData(null);
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptQueueVo>> doInBackground(Void... params) {
            ResultModel<ArrayList<DeptQueueVo>> results;
            // The search path sends a positional list and needs both `hosVo` and `deptVo` to be
            // non-null; the other path omits whichever is missing from the map and still sends the
            // request.
            if (fromSearch) {
                ArrayList<Object> list = new ArrayList<>();
                list.add(hosVo.orgId);
                list.add(deptVo.departmentId);
                results = HttpApi.parserArray(DeptQueueVo.class, "*.jsonRequest", "hcn.queue", "searchDeptQueues", list);

            } else {
                ArrayList<Object> list = new ArrayList<>();
                Map<String, Object> map = new HashMap<String, Object>();
                if (hosVo != null) {
                    map.put("orgId", hosVo.orgId);
                }
                if (deptVo != null) {
                    map.put("regDeptId", deptVo.regDeptId);
                }
                list.add(map);
                results = HttpApi.parserArray(DeptQueueVo.class, "*.jsonRequest", "hcn.queue", "queryDeptQueues", list);
            }
            return results;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptQueueVo>> result) {
            super.onPostExecute(result);
            // The dialog closes before the outcome is shown. Rows show the header with the time
            // formatted "HH:mm:ss" (for example "更新于:14:05:09"), success with no rows shows the
            // empty message, and a failed status passes the server's message to `showErrorView`.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        rl_top.setVisibility(View.VISIBLE);
                        tv_last_refresh.setText("更新于:" + DateUtil.getTimeByDate("HH:mm:ss", new Date()));
                        adapter.addData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView(result.message);
                }
            } else {
                // A null result passes null, which `showErrorView` replaces with its default retry
                // text.
                showErrorView(null);
            }
            // Runs after every load, so a manual refresh's spin ends however the request turned
            // out.
            stopRefresh();
        }
    }

    public void itemClick(DeptQueueVo deptQueueVo) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    @Override
    public void showErrorView(String string) {
        // Does nothing before `findView` has created the layout; a null or empty message is
        // replaced by the default "load failed, tap to retry" text.
        if (null != mEmptyLayout) {
            string = StringUtil.isEmpty(string) ? "加载失败，点击重试" : string;
            mEmptyLayout.showError(string);
        }
    }

    protected void onResume() {
        super.onResume();
        // Page-level tracking is paired: started here and ended in `onPause` under the same page
        // name.
        MobclickAgent.onPageStart("QueueFormOtherActivity"); // 统计页面
        MobclickAgent.onResume(baseContext);          // 统计时长
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QueueFormOtherActivity");
        MobclickAgent.onPause(baseContext);
    }
}
