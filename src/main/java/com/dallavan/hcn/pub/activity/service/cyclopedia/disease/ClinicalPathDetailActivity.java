/*
 * Shows the details of one clinical path as expandable sections. onCreate takes the ClinicalPathVo
 * from the "data" extra, shows its name, and starts GetDataTask, which requests the detail by
 * clinicalPathId. On success, showDetail flattens the detail into an ordered list of texts. That
 * list is handed with the section titles from R.array.clinical_path_content to the adapter, which
 * findView created empty. Both onCreate and the task depend on pathVo, so the extra must be
 * present.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.disease;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.service.ExpandableDrugDetailAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.ClinicalPathDetailVo;
import com.dallavan.hcn.pub.model.cyclopedia.ClinicalPathReportVo;
import com.dallavan.hcn.pub.model.cyclopedia.ClinicalPathVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 临床路径详情。"data" 为 ClinicalPathVo
 */
public class ClinicalPathDetailActivity extends BaseActivity {
    private TextView tv_name;
    private ExpandableDrugDetailAdapter adapter;
    private ClinicalPathVo pathVo;
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclo_detail);
        findView();
        // Expects a ClinicalPathVo under "data". The task below reads its clinicalPathId, so the
        // field must be set before execute.
        pathVo = (ClinicalPathVo) getIntent().getSerializableExtra("data");
        tv_name.setText(pathVo.clinicalPathName);
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("临床路径");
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
        tv_name = (TextView) findViewById(R.id.tv_name);
        ExpandableListView ev_detail = (ExpandableListView) findViewById(R.id.expanded_drug_detail);
        ev_detail.setGroupIndicator(null);
        // The adapter starts with two empty lists and is filled only through refresh in
        // showDetail.
        adapter = new ExpandableDrugDetailAdapter(baseContext, new ArrayList<String>(), new ArrayList<String>());
        ev_detail.setAdapter(adapter);
    }

    /**
     * Builds ten section texts in a fixed order: nine detail fields, then one combined text for
     * all treatment stages. The adapter pairs them by position with the title array, so this order
     * has to match the array.
     */
    private void showDetail(ClinicalPathDetailVo detailVo) {
        List<String> detailList = new ArrayList<String>();
        detailList.add(detailVo.suitableUsers);
        detailList.add(detailVo.diangnosisBasis);
        detailList.add(detailVo.standardDays);
        detailList.add(detailVo.standardIn);
        detailList.add(detailVo.standardLeaveHospital);
        detailList.add(detailVo.clinicProject);
        detailList.add(detailVo.treatmentProtocols);
        detailList.add(detailVo.variationAnalysis);
        detailList.add(detailVo.costReference);
        // Each stage adds a bold name line, three labelled lines and a blank line, all in HTML
        // markup. Two stages give two such blocks. A null list gives an empty tenth entry, so the
        // count stays at ten.
        StringBuilder reports = new StringBuilder();
        if (detailVo.clinicalPathReports != null) {
            for (ClinicalPathReportVo report : detailVo.clinicalPathReports) {
                reports.append("<b>").append(report.pointName).append("</b><br/>")
                        .append("主要诊疗工作：").append(report.treatmentWorks).append("<br/>")
                        .append("重点医嘱：").append(report.focusAdvice).append("<br/>")
                        .append("主要护理工作：").append(report.nursingWork).append("<br/><br/>");
            }
        }
        detailList.add(reports.toString());
        // Titles and contents are passed together. A title with no matching entry at the same
        // index would misalign the sections.
        adapter.refresh(Arrays.asList(getResources().getStringArray(R.array.clinical_path_content)), detailList);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ClinicalPathDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ClinicalPathDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(pathVo.clinicalPathId);
            return HttpApi.parserData(ClinicalPathDetailVo.class, "*.jsonRequest", "ckb.diseaseRpcServer",
                    "queryClinicalPathById", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ClinicalPathDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Only status 1 with a non-null body counts as success. Anything else leaves the
            // sections empty and shows a toast.
            if (result.statue == 1 && result.data != null) {
                showDetail(result.data);
            } else {
                Toast.makeText(baseContext, "暂无临床路径详情", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending detail request when the screen goes away.
        AsyncTaskUtil.cancelTask(task);
    }
}
