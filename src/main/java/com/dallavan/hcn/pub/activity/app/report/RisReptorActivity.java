/*
 * Shows one examination report, either taken ready from the launching intent (detail mode) or
 * fetched in the background, then written into the header and body text views. onCreate reads the
 * intent extras before findView, because findView uses isDatail to decide whether pull-to-refresh
 * is enabled. Each refresh starts a new GetDataTask, whose onPostExecute stores the result in
 * reportVo and calls setView. The fetch uses one of two service calls: a direct query by
 * organisation, patient name and report id when isHealthCard is set, otherwise a lookup by the
 * list entry's sample number and organisation. The shared pacs list feeds both the image grid
 * adapter and the row that opens the first image link in a web page.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshScrollView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.webview.WebActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.dallavan.hcn.pub.model.app.report.ReportVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RisReptorActivity extends BaseActivity {
    ImageAdapter adapter;
    GridView grid_pics;
    TextView tv_labName, tv_orgName, tv_rpOrgName, tv_createDt, tv_reportDt, tv_nopic, tv_examViewtip, tv_examView;
    RelativeLayout rl_examView;
    ReportVo reportVo;
    ReportListVo listVo;
    /**
     * When true, the report comes from the "vo" extra, no request is made and pull-to-refresh is
     * disabled.
     */
    boolean isDatail;
    // 获取数据任务类
    GetDataTask task;
    /**
     * Image links shared by reference with ImageAdapter and read by the image row's click handler,
     * so appending here is what the adapter and handler see.
     */
    ArrayList<String> pacs = new ArrayList<String>();
    PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Read from the "reportId", "orgId" and "theName" extras and used only by the health-card
     * request.
     */
    String reportId, orgId, patientName;
    /**
     * Chooses the request in GetDataTask and skips the read-flag broadcast, so listVo is only
     * dereferenced when this is false.
     */
    boolean isHealthCard = false;
    private ImageView iv_share;

    /**
     * 开启异步任务获取报告数据
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ReportVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ReportVo> doInBackground(Void... params) {
            // The list is the call's argument list, so the order of the adds is the order sent;
            // the health-card branch sends organisation id, the literal "1", patient name and
            // report id.
            ArrayList<Object> objects = new ArrayList<>();
            ResultModel<ReportVo> result;
            if (isHealthCard) {
                objects.add(orgId);
                objects.add("1");
                objects.add(patientName);
                objects.add(reportId);
                result = HttpApi.parserData(ReportVo.class, "*.jsonRequest", "hcn.report", "directQueryReport", objects);
            } else {
                // A non-health-card launch needs the "listVo" extra, since its sampleNo and orgId
                // are read here.
                objects.add(listVo.sampleNo);
                objects.add(listVo.orgId);
                result = HttpApi.parserData(ReportVo.class, "*.jsonRequest", "hcn.examReport", "getExamReport", objects);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ReportVo> result) {
            super.onPostExecute(result);
            // A null result shows a generic load failure; statue 1 counts as success, and any
            // other status shows the result's own message.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        reportVo = result.data;
                        setView();
                    } else {
                        Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
                    }
                    // For an entry still marked unread (readFlag "0"), broadcast its odsId so a
                    // listening list can update it; this runs on every status-1 response, even
                    // when data is empty.
                    if (!isHealthCard && "0".equals(listVo.readFlag)) {
                        //广播刷新列表数据
                        Intent intent = new Intent("com.dallavan.mhealthp.app.report.read");
                        intent.putExtra("id", listVo.odsId);
                        sendBroadcast(intent);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Dialog and refresh indicator are reset on every path, including null and failed
            // results, so the pull header does not keep spinning.
            closeLoadingDialog();
            mPullRefreshScrollView.onRefreshComplete();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_ris);
        // 获取传递过来的值
        listVo = (ReportListVo) getIntent().getSerializableExtra("listVo");
        isDatail = getIntent().getBooleanExtra("isDatail", false);
        isHealthCard = getIntent().getBooleanExtra("isHealthCard", false);
        reportId = getIntent().getStringExtra("reportId");
        orgId = getIntent().getStringExtra("orgId");
        patientName = getIntent().getStringExtra("theName");
        findView();

        // Detail mode uses the report passed in the "vo" extra; otherwise it is fetched.
        if (isDatail) {
            reportVo = (ReportVo) getIntent().getSerializableExtra("vo");
            setView();
        } else {
            // 开启异步任务获取数据
            task = new GetDataTask();
            task.execute();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("检查报告详情");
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
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(
                R.id.pull_refresh_scrollview);
        // Detail mode has nothing to reload, so pulling is disabled; otherwise only a pull down
        // from the top starts a new fetch.
        if (isDatail) {
            mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshScrollView.setOnRefreshListener(
                    new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                            // The current time, formatted with abbreviated date and time, becomes
                            // the last-updated label shown in the pull header.
                            String label = DateUtils.formatDateTime(baseContext, System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_ABBREV_ALL);
                            // 显示最后更新的时间
                            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                            // 开始执行异步任务，获取最新数据
                            task = new GetDataTask();
                            task.execute();
                        }
                    });
        }
        grid_pics = (GridView) findViewById(R.id.grid_pics);
        // The adapter holds the pacs list itself, so later additions to pacs are what the grid
        // displays after a notify.
        adapter = new ImageAdapter(baseContext, pacs);
        grid_pics.setAdapter(adapter);
        tv_nopic = (TextView) findViewById(R.id.tv_nopic);
        tv_labName = (TextView) findViewById(R.id.tv_labName);
        tv_orgName = (TextView) findViewById(R.id.tv_orgName);
        tv_rpOrgName = (TextView) findViewById(R.id.tv_rpOrgName);
        tv_createDt = (TextView) findViewById(R.id.tv_createDt);
        tv_reportDt = (TextView) findViewById(R.id.tv_reportDt);
        tv_examViewtip = (TextView) findViewById(R.id.tv_examViewtip);
        rl_examView = (RelativeLayout) findViewById(R.id.rl_examView);
        tv_examView = (TextView) findViewById(R.id.tv_examView);

        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the share tap as an analytics event before opening the share picker.
                MobclickAgent.onEvent(baseContext, "reportRisShare");
                showSharePlatform();
            }
        });
    }

    void initHeader() {
        // Text fields go through getValue for the placeholder; both dates are parsed as full
        // timestamps and shown as date only, dropping the time part.
        tv_labName.setText(getValue(reportVo.examName));
        tv_orgName.setText(getValue(reportVo.orgName));
        tv_rpOrgName.setText(getValue(reportVo.rpOrgName));
        tv_createDt.setText(DateUtil.formatDateStr(reportVo.createDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        tv_reportDt.setText(DateUtil.formatDateStr(reportVo.reportDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

    }


    void setView() {
        // Does nothing when no report is present, for example a detail launch without the "vo"
        // extra.
        if (reportVo != null) {
            initHeader();
            ((TextView) findViewById(R.id.tv_diagnose)).setText(getValue(reportVo.diagnose));
            ((TextView) findViewById(R.id.tv_examView)).setText(getValue(reportVo.examView));
            ((TextView) findViewById(R.id.tv_diagnoseOpinion)).setText(getValue(reportVo.diagnoseOpinion));
            // With at least one image link, the row is shown and opens the first link,
            // pacs.get(0), in a WebActivity titled for image details; otherwise the row is hidden
            // and the tip text shown.
            if (reportVo.pacs != null && reportVo.pacs.length > 0) {
                pacs.addAll(Arrays.asList(reportVo.pacs));
                rl_examView.setVisibility(View.VISIBLE);
                rl_examView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseContext, WebActivity.class);
                        intent.putExtra("title", "影像详情");
                        intent.putExtra("url", pacs.get(0));
                        startActivity(intent);
                    }
                });
                // Same view as the one set a few lines above, here written with the raw examView
                // value, without getValue's placeholder.
                tv_examView.setText(reportVo.examView);
                tv_examViewtip.setVisibility(View.GONE);
            } else {
                rl_examView.setVisibility(View.GONE);
                tv_examViewtip.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initGrid() {
        // Appends the report's links and refreshes the grid, or shows the no-picture text and
        // hides the grid when there are none.
        if (reportVo.pacs != null && reportVo.pacs.length > 0) {
            pacs.addAll(Arrays.asList(reportVo.pacs));
            adapter.notifyDataSetChanged();
            tv_nopic.setVisibility(View.GONE);
            grid_pics.setVisibility(View.VISIBLE);
        } else {
            tv_nopic.setVisibility(View.VISIBLE);
            grid_pics.setVisibility(View.GONE);
        }
    }

    /**
     * 返回值不得为null
     */
    public String getValue(String value) {
        // Returns "无" when value is empty per StringUtil or reads "null" ignoring case and
        // surrounding spaces, so " NULL " gives "无"; any other input comes back unchanged and
        // untrimmed.
        return StringUtil.isEmpty(value) || "null".equals(value.trim()
                .toLowerCase()) ? "无" : value;
    }

    /**
     * One cell per entry of the shared link list; each cell is an 85 by 85 pixel ImageView scaled
     * to fill, and tapping a cell toasts its position.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> pacs;

        public ImageAdapter(Context c, List<String> pacList) {
            mContext = c;
            pacs = pacList;
        }

        @Override
        public int getCount() {
            return pacs.size();
        }

        @Override
        public Object getItem(int position) {
            return pacs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imageview;
            // A recycled view is reused as is; only newly created views get their size and scale
            // type set.
            if (convertView == null) {
                imageview = new ImageView(mContext);
                imageview.setLayoutParams(
                        new AbsListView.LayoutParams(85, 85));
                imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageview = (ImageView) convertView;
            }
            // The listener is set again on every bind so the toast shows the current position, not
            // the one a recycled view first held.
            imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(baseContext, position + "", Toast.LENGTH_LONG).show();
                }
            });
            return imageview;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share library so a share started from this screen
        // receives its result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Start/end pairs in onResume and onPause bracket the time this screen is visible for
        // analytics.
        MobclickAgent.onPageStart("RisReptorActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RisReptorActivity");
        MobclickAgent.onPause(baseContext);
    }
    
}
