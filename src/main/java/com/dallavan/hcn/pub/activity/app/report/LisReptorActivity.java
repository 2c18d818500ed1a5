/*
 * Shows a lab report as a pull-to-refresh list: a header view with the report's summary fields,
 * one row per LisDetailVo result, and a footer revealed once rows exist. When the intent's
 * "isDatail" flag is true, the ReportVo comes from the "vo" extra and refreshing is disabled.
 * Otherwise GetDataTask loads the report from the labReport service at start and again on each
 * pull. The task swaps in a new detailVos list, which the inner adapter reads directly, and
 * setView then fills the header and notifies the adapter. A successful fetch of a report whose
 * readFlag is "0" also sends a broadcast carrying its odsId.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.report.LisDetailVo;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.dallavan.hcn.pub.model.app.report.ReportVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 检验报告详情
 */
public class LisReptorActivity extends BaseActivity {
    /**
     * Share button. A tap logs an analytics event and calls showSharePlatform.
     */
    private ImageView iv_share;

    /**
     * Progress bar that is hidden when a pull refresh starts.
     */
    ProgressBar emptyProgress;
    PullToRefreshListView mPullRefreshListView;
    ListView listView;
    LisReportAdapter adapter;

    View headerView;
    View footerView;

    ReportListVo listVo;
    ReportVo reportVo;

    LayoutInflater mLayoutInflater;

    GetDataTask task;

    /**
     * Rows shown by LisReportAdapter. It starts as an empty list so getCount works before any data
     * arrives, and it is replaced, not appended to, when a report loads.
     */
    List<LisDetailVo> detailVos = new ArrayList<LisDetailVo>();
    /**
     * True when the caller passed the full report. It decides both where the data comes from and
     * whether pulling to refresh is allowed.
     */
    boolean isDatail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_refreshlist);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // listVo and isDatail are read before findView because findView picks the refresh mode
        // from isDatail.
        listVo = (ReportListVo) getIntent().getSerializableExtra("listVo");
        isDatail = getIntent().getBooleanExtra("isDatail", false);
        findView();

        if (isDatail) {
            reportVo = (ReportVo) getIntent().getSerializableExtra("vo");
            // A passed-in report without details keeps the empty list, so setView shows its
            // no-data toast.
            if (reportVo.details != null) {
                detailVos = reportVo.details;
            }
            setView();
        } else {
            task = new GetDataTask();
            task.execute();
        }


    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("检验报告详情");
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

        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // With a passed-in report there is nothing to reload, so pulling is turned off.
        if (isDatail) {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    // Stamps the pull header with the current date and time as its last-updated
                    // label before starting a new fetch.
                    String label = DateUtils
                            .formatDateTime(baseContext,
                                    System.currentTimeMillis(),
                                    DateUtils.FORMAT_ABBREV_ALL
                                            | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_SHOW_TIME);
                    refreshView.getLoadingLayoutProxy()
                            .setLastUpdatedLabel(label);
                    emptyProgress.setVisibility(View.GONE);
                    // Each pull starts a fresh task and overwrites task, so onDestroy only reaches
                    // the latest one.
                    task = new GetDataTask();
                    task.execute();
                }
            });
        }

        // The footer is inflated hidden; setView shows it only once there are rows.
        footerView = mLayoutInflater
                .inflate(R.layout.lisreport_footview, null);
        footerView.setVisibility(View.GONE);

        listView = mPullRefreshListView.getRefreshableView();
        adapter = new LisReportAdapter();

        headerView = mLayoutInflater
                .inflate(R.layout.report_lis_header, null);

        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        //分享
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(baseContext, "reportLisShare");
                showSharePlatform();
            }
        });
    }

    /**
     * Fills the header view from reportVo. Dates arrive as yyyy-MM-dd HH:mm:ss and are shown as
     * yyyy-MM-dd only.
     */
    void initHeader() {
        ((TextView) headerView.findViewById(R.id.tv_labName)).setText(getValue(reportVo.labName));
        ((TextView) headerView.findViewById(R.id.tv_orgName)).setText(getValue(reportVo.orgName));
        ((TextView) headerView.findViewById(R.id.tv_rpOrgName)).setText(getValue(reportVo.rpOrgName));
        ((TextView) headerView.findViewById(R.id.tv_createDt)).setText(DateUtil.formatDateStr(reportVo.createDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        ((TextView) headerView.findViewById(R.id.tv_reportDt)).setText(DateUtil.formatDateStr(reportVo.reportDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        ((TextView) headerView.findViewById(R.id.tv_comment)).setText(getValue(reportVo.comment));

    }

    /**
     * Maps empty text, or the text "null" in any letter case, to "无" so the header never shows a
     * blank or a literal null.
     */
    public String getValue(String value) {

        if (StringUtil.isEmpty(value)) {
            return "无";
        }

        if ("null".equals(value.toLowerCase())) {
            return "无";
        }

        return value;
    }

    /**
     * Does nothing while reportVo is null. Otherwise it always fills the header; with rows it
     * reveals the footer and makes the adapter redraw from detailVos, and without rows it shows a
     * toast saying there is no report data.
     */
    private void setView() {
        if (reportVo != null) {
            initHeader();
            if (detailVos != null && detailVos.size() > 0) {

                // footerView was already added in findView, so it only needs to be shown here.
                footerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(baseContext, "暂无报告数据",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the latest task to AsyncTaskUtil.cancelTask as the activity is destroyed.
        AsyncTaskUtil.cancelTask(task);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI after the base handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LisReptorActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LisReptorActivity");
        MobclickAgent.onPause(baseContext);
    }

    private class GetDataTask extends
            AsyncTask<Void, Void, ResultModel<ReportVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ReportVo> doInBackground(Void... voids) {
            ArrayList<Object> params = new ArrayList<Object>();
            // Request arguments go in order: orgId, sampleNo, then readFlag.
            params.add(listVo.orgId);
            params.add(listVo.sampleNo);
            params.add(listVo.readFlag);
            return HttpApi.parserData(ReportVo.class,
                    "*.jsonRequest", "hcn.labReport",
                    "getLabReport", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ReportVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        reportVo = result.data;
                        if (reportVo.details != null) {
                            detailVos = reportVo.details;
                        }
                        setView();
                    }

                    // Runs on any status-1 response, even one with null data. A report whose
                    // readFlag is "0" triggers the read broadcast carrying its odsId.
                    if ("0".equals(listVo.readFlag)) {
                        Intent intent = new Intent("com.dallavan.mhealthp.app.report.read");
                        intent.putExtra("id", listVo.odsId);
                        sendBroadcast(intent);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败",
                        Toast.LENGTH_SHORT).show();
            }

            // Called whenever onPostExecute runs, whether the result was a success, an error
            // status or null, so the pull indicator stops in each case.
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Binds detailVos to rows using the view-holder pattern. ListView wraps this adapter with the
     * header and footer, so the positions it receives already skip the header.
     */
    class LisReportAdapter extends BaseAdapter {

        public class ViewHolder {// 通过该类的实例获得其他几个控件
            public TextView title;
            public TextView range;
            public TextView units;
            public TextView value;
        }

        public LisReportAdapter() {

        }

        @Override
        public int getCount() {
            return detailVos.size();
        }

        @Override
        public LisDetailVo getItem(int position) {

            return detailVos.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Uses the position as the id; the rows carry no stable identity.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // A fresh row inflates the layout and caches its four TextViews in the tag; a recycled
            // row reuses the cached ones.
            if (view == null) {
                holder = new ViewHolder();
                view = mLayoutInflater.inflate(R.layout.report_lis_item, null);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.value = (TextView) view.findViewById(R.id.value);
                holder.range = (TextView) view.findViewById(R.id.range);
                holder.units = (TextView) view.findViewById(R.id.units);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            LisDetailVo lisDetailVo = getItem(position);
            holder.title.setText(lisDetailVo.labName);

            // Builds the reference range text from whichever bounds exist. Lower "3.5" and upper
            // "9.5" give "(3.5-9.5)"; only one of them gives "(3.5)" or "(9.5)"; neither gives an
            // empty string.
            if (lisDetailVo.referLower != null) {

                if (lisDetailVo.referUpper != null) {
                    holder.range.setText("(" + lisDetailVo.referLower + "-" + lisDetailVo.referUpper + ")");
                } else {
                    holder.range.setText("(" + lisDetailVo.referLower + ")");
                }
            } else {
                if (lisDetailVo.referUpper != null) {
                    holder.range.setText("(" + lisDetailVo.referUpper + ")");
                } else {
                    holder.range.setText("");
                }
            }
            holder.units.setText(lisDetailVo.resultUnit);
            holder.value.setText(lisDetailVo.result);

            // The color is reset to black first because rows are recycled; without this, a row
            // that was red would stay red when reused for a normal value.
            holder.value.setTextColor(getResources().getColor(R.color.black));
            // An unusualFlag of "1" turns the value red.
            if ("1".equals(lisDetailVo.unusualFlag)) {
                holder.value.setTextColor(Color.RED);
            }
            // When crisisFlag is non-empty, crisisDesc "1" appends an up arrow and "2" a down
            // arrow, both in red; for example, result "12" with crisisDesc "1" shows "12 ↑". Any
            // other crisisDesc leaves the text as set above.
            if (!StringUtil.isEmpty(lisDetailVo.crisisFlag)) {
                if ("1".equals(lisDetailVo.crisisDesc)) {
                    holder.value.setText(lisDetailVo.result + " ↑");
                    holder.value.setTextColor(Color.RED);
                } else if ("2".equals(lisDetailVo.crisisDesc)) {
                    holder.value.setText(lisDetailVo.result + " ↓");
                    holder.value.setTextColor(Color.RED);
                }
            }


            return view;
        }

    }

}
