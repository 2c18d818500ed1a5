/*
 * Shows the detail of a microbiology lab report: header text fields plus two lists, one fed by the
 * report's plantDetails and one by its bioDetails. initData takes a ReportVo from the intent extra
 * "vo" and draws it at once. Without one, GetDataTask fetches the report in the background using
 * the ReportListVo extra "listVo", then draws it with setView on the UI thread. findView must run
 * before initData because setView uses the list views that findView looks up.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.report.BioAdapter;
import com.dallavan.hcn.pub.adapter.report.PlantAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.dallavan.hcn.pub.model.app.report.ReportVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.view.MaxListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 微生物检验报告详情
 */
public class LisMicroReportActivity extends BaseActivity {

    /**
     * List entry this screen was opened from. Only its odsId and readFlag are read, and only when
     * no ReportVo was passed, so it must be present in that case.
     */
    public ReportListVo listVo;
    /**
     * Report being shown. It is set either from the intent or from the fetched result, and setView
     * reads it.
     */
    private ReportVo reportVo;
    private MaxListView lv_plant;
    private MaxListView lv_bio;
    public PlantAdapter plantAdapter;
    public BioAdapter bioAdapter;
    public GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lis_micro_report);
        findView();
        initData();
    }


    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("检验报告详情");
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


        lv_plant = (MaxListView) findViewById(R.id.lv_plant);
        lv_bio = (MaxListView) findViewById(R.id.lv_bio);

    }

    /**
     * Chooses between drawing a passed-in report and fetching one; a non-null "vo" extra skips the
     * network call entirely.
     */
    public void initData() {
        listVo = (ReportListVo) getIntent().getSerializableExtra("listVo");
        reportVo = (ReportVo) getIntent().getSerializableExtra("vo");

        if (reportVo != null) {//如果传过vo过来
            setView();
        } else {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    }

    /**
     * Normalizes a text field for display. A value StringUtil.isEmpty treats as empty, or the
     * literal text "null" in any letter case (so "NULL" or "Null"), becomes "无"; anything else is
     * returned unchanged.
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
     * Fills the header from reportVo, which must be non-null here, and binds the two lists. Both
     * dates are parsed as yyyy-MM-dd HH:mm:ss and shown as yyyy-MM-dd, dropping the time part.
     */
    public void setView() {
        ((TextView) findViewById(R.id.tv_labName)).setText(getValue(reportVo.labName));//检验项目名称
        ((TextView) findViewById(R.id.tv_orgName)).setText(getValue(reportVo.orgName));//检验机构名称
        ((TextView) findViewById(R.id.tv_rpOrgName)).setText(getValue(reportVo.rpOrgName));//报告机构
        ((TextView) findViewById(R.id.tv_createDt)).setText(DateUtil.formatDateStr(reportVo.createDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));//采血日期
        ((TextView) findViewById(R.id.tv_reportDt)).setText(DateUtil.formatDateStr(reportVo.reportDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));//报告日期
        ((TextView) findViewById(R.id.tv_comment)).setText(getValue(reportVo.comment));//报告结论 备注
        // The subject title row shows only when plantDetails has entries, so an empty plant list
        // leaves no empty heading. The bio list has no title toggle; it is simply left without an
        // adapter when bioDetails is null or empty.
        LinearLayout ll_subject_title = (LinearLayout) findViewById(R.id.ll_subject_title);
        if (reportVo.plantDetails != null && reportVo.plantDetails.size() > 0) {
            ll_subject_title.setVisibility(View.VISIBLE);
            plantAdapter = new PlantAdapter(baseContext, reportVo.plantDetails);
            lv_plant.setAdapter(plantAdapter);
        } else {
            ll_subject_title.setVisibility(View.GONE);
        }
        if (reportVo.bioDetails != null && reportVo.bioDetails.size() > 0) {
            bioAdapter = new BioAdapter(baseContext, reportVo.bioDetails);
            lv_bio.setAdapter(bioAdapter);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired across onResume and onPause so the analytics library
        // can time this screen.
        MobclickAgent.onPageStart("LisMicroReportActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LisMicroReportActivity");
        MobclickAgent.onPause(baseContext);
    }

    /**
     * Fetches the report on a worker thread and hands it to setView on the UI thread, with a
     * loading dialog shown for the duration.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ReportVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ReportVo> doInBackground(Void... voids) {
            ArrayList<Object> params = new ArrayList<Object>();
            // Request arguments go in order: odsId, then readFlag.
            params.add(listVo.odsId);
            params.add(listVo.readFlag);
            ResultModel<ReportVo> result = HttpApi.parserData(ReportVo.class,
                    "*.jsonRequest", "hcn.labReport",
                    "getLabReport", params);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ReportVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result shows a load failure toast. A status of 1 with null data shows
            // nothing and no toast.
            if (result == null) {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Status 1 means success; any other status lets the result show its own toast message.
            if (result.statue == 1) {
                if (result.data != null) {
                    reportVo = result.data;

                    setView();
                }

            } else {
                result.showToast(baseContext);
            }
        }
    }
}
