/*
 * Shows one clinic visit. Header fields come from the serialized record in the intent; a
 * background request then loads the visit's drugs, exam and test items and other items. Each list
 * is built row by row into its own LinearLayout, and every section has a placeholder text that
 * ends up visible exactly when its container is hidden. Tapping a test row either opens the exam
 * report screen directly or runs a second request whose result chooses the lab report screen. A
 * status of 830 on the main request shows a dialog whose button closes the screen.
 */
package com.dallavan.hcn.pub.activity.my.healthRecords;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.AlertDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.report.LisMicroReportActivity;
import com.dallavan.hcn.pub.activity.app.report.LisReptorActivity;
import com.dallavan.hcn.pub.activity.app.report.RisReptorActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.report.ReportVo;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordSubItemVo;
import com.dallavan.hcn.pub.model.my.healthRecords.VisitCommonListDetailsVo;
import com.dallavan.hcn.pub.model.my.healthRecords.VisitDetailsVo;
import com.dallavan.hcn.pub.model.my.healthRecords.VisitDrugDetailsVo;
import com.dallavan.hcn.pub.model.my.healthRecords.VisitExamDetailsVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 就诊详情
 */
public class VisitDetailsActivity extends BaseActivity {
    private TextView tv_hos, tv_dept, tv_name, tv_date, tv_disease;
    private TextView tv_drug_noinformation, tv_test_noinformation, tv_otherinformation;
    /**
     * Containers that receive one inflated row per item. Nothing clears them, so a second setView
     * call would append duplicate rows.
     */
    private LinearLayout ll_drugs, ll_test, ll_other_message;

    RecordSubItemVo info;
    String mpiid;
    /**
     * Held in a field so that the dialog's own button can dismiss it.
     */
    AlertDialog dialog;

    /**
     * Obtained before setContentView and reused for every row built later.
     */
    LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.activity_visit_details);
        info = (RecordSubItemVo) getIntent().getSerializableExtra("data");
        mpiid = getIntent().getStringExtra("mpiid");
        // findView must run before setData, because setData writes into the views that findView
        // binds.
        findView();
        setData();

        // The request needs both extras; without them only the header is filled.
        if (info != null && mpiid != null) {
            task = new GetDataTask();
            // Five arguments, copied by position in doInBackground: dcid, mpiid, jzlsh, orgCode,
            // orgName.
            task.execute(info.dcid, mpiid, info.jzlsh, info.orgCode, info.orgName);
        }

    }

    /**
     * Empty fields are skipped, so the layout's default text stays for them.
     */
    private void setData() {
        if (!StringUtil.isEmpty(info.doctorName)) {
            tv_name.setText(info.doctorName);
        }
        if (!StringUtil.isEmpty(info.title)) {
            tv_disease.setText(info.title);
        }
        if (!StringUtil.isEmpty(info.optDate)) {
            tv_date.setText(info.optDate);
        }
        if (!StringUtil.isEmpty(info.deptName)) {
            tv_dept.setText(info.deptName);
        }
        if (!StringUtil.isEmpty(info.orgName)) {
            tv_hos.setText(info.orgName);
        }

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("就诊详情");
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


        tv_disease = (TextView) findViewById(R.id.visit_disease_name);
        tv_date = (TextView) findViewById(R.id.visit_date);
        tv_name = (TextView) findViewById(R.id.visit_patient_name);
        tv_dept = (TextView) findViewById(R.id.visit_dept_name);
        tv_hos = (TextView) findViewById(R.id.visit_hospital_name);
        tv_test_noinformation = (TextView) findViewById(R.id.tv_test_noinformation);
        tv_drug_noinformation = (TextView) findViewById(R.id.tv_drug_noinformation);
        tv_otherinformation = (TextView) findViewById(R.id.tv_otherinformation);

        ll_drugs = (LinearLayout) findViewById(R.id.ll_visit_drugs);
        ll_test = (LinearLayout) findViewById(R.id.ll_visit_test);
        ll_other_message = (LinearLayout) findViewById(R.id.ll_other_message);
    }

    /**
     * 创建 药品相关的条目
     *
     * @param drug
     */
    private void createDrugsView(VisitDrugDetailsVo drug, boolean is_last) {
        // Each drug gets a freshly inflated row. Its fields are copied one to one, and any empty
        // field shows the fixed none text instead.
        View convertView = mLayoutInflater.inflate(
                R.layout.item_visit_drug, null);
        // The row is inflated with no parent, so layout params are set explicitly: full width,
        // height by content.
        convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView drug_name = (TextView) convertView.findViewById(R.id.drugs_name);
        TextView drug_total = (TextView) convertView.findViewById(R.id.drugs_total);
        TextView drug_mode = (TextView) convertView.findViewById(R.id.drugs_mode);
        TextView each_dose = (TextView) convertView.findViewById(R.id.each_dose);
        TextView day_number = (TextView) convertView.findViewById(R.id.day_number);
        TextView all_time = (TextView) convertView.findViewById(R.id.all_time);
        View divider = convertView.findViewById(R.id.drugs_divider);

        if (!StringUtil.isEmpty(drug.drugName)) {
            drug_name.setText(drug.drugName);
        } else {
            drug_name.setText("无");
        }
        if (!StringUtil.isEmpty(drug.specifications)) {
            drug_total.setText(drug.specifications);
        } else {
            drug_total.setText("无");
        }
        if (!StringUtil.isEmpty(drug.route)) {
            drug_mode.setText(drug.route);
        } else {
            drug_mode.setText("无");
        }
        if (!StringUtil.isEmpty(drug.frequency)) {
            day_number.setText(drug.frequency);
        } else {
            day_number.setText("无");
        }
        if (!StringUtil.isEmpty(drug.dose)) {
            each_dose.setText(drug.dose);
        } else {
            each_dose.setText("无");
        }
        if (!StringUtil.isEmpty(drug.days)) {
            // days is wrapped in the surrounding text, so a value of 7 shows as 共7天.
            all_time.setText("共" + drug.days + "天");
        } else {
            all_time.setText("无");
        }
        // The last row hides its divider so the list does not end with a line. setView passes true
        // only for the final index.
        if (is_last) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        ll_drugs.addView(convertView);
    }

    /**
     * Builds one clickable row for an exam or test entry; the entry's type decides what a tap
     * does.
     */
    private void createTestView(final VisitExamDetailsVo detailsInfo, boolean is_last) {
        View convertView = mLayoutInflater.inflate(
                R.layout.item_visit_test, null);
        convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView test_name = (TextView) convertView.findViewById(R.id.test_name);
        View divider = convertView.findViewById(R.id.test_divider);

        if (!StringUtil.isEmpty(detailsInfo.title)) {
            test_name.setText(detailsInfo.title);
        } else {
            test_name.setText("无");
        }
        if (is_last) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens the exam report screen straight from the row's barcode, org id and
                // patient name. Type 2 needs a server lookup first. Any other type does nothing on
                // tap.
                if (detailsInfo.type.equals("1")) {// 检查
                    Intent intent = new Intent(baseContext, RisReptorActivity.class);
                    intent.putExtra("isHealthCard", true);
                    intent.putExtra("reportId", detailsInfo.barCode);
                    intent.putExtra("orgId", detailsInfo.orgId);
                    intent.putExtra("theName", detailsInfo.patientName);
                    startActivity(intent);
                } else if (detailsInfo.type.equals("2")) {// 检验
                    getReportDataTask = new GetReportDataTask();
                    // Arguments are orgId, the fixed value "2", patientName and barCode, matching
                    // the positional list built in GetReportDataTask.
                    getReportDataTask.execute(detailsInfo.orgId, "2", detailsInfo.patientName, detailsInfo.barCode);
                }
            }
        });

        ll_test.addView(convertView);
    }

    /**
     * For each of the three sections, a non-empty list shows the container and hides the
     * placeholder; a null or empty list does the reverse. A null data object changes nothing here.
     */
    private void setView(VisitDetailsVo data) {
        if (data != null) {
            if (data.drug != null && data.drug.size() > 0) {
                ll_drugs.setVisibility(View.VISIBLE);
                tv_drug_noinformation.setVisibility(View.GONE);

                for (int i = 0; i < data.drug.size(); i++) {
                    // With 3 drugs, for example, indices 0 and 1 keep their dividers and index 2
                    // hides its divider.
                    if (i == data.drug.size() - 1) {
                        createDrugsView(data.drug.get(i), true);
                    } else {
                        createDrugsView(data.drug.get(i), false);
                    }
                }
            } else {
                ll_drugs.setVisibility(View.GONE);
                tv_drug_noinformation.setVisibility(View.VISIBLE);
            }

            if (data.examLab != null && data.examLab.size() > 0) {
                ll_test.setVisibility(View.VISIBLE);
                tv_test_noinformation.setVisibility(View.GONE);

                for (int j = 0; j < data.examLab.size(); j++) {
                    if (j == data.examLab.size() - 1) {
                        createTestView(data.examLab.get(j), true);
                    } else {
                        createTestView(data.examLab.get(j), false);
                    }
                }
            } else {
                ll_test.setVisibility(View.GONE);
                tv_test_noinformation.setVisibility(View.VISIBLE);
            }
            if (data.commonList != null && data.commonList.size() > 0) {
                tv_otherinformation.setVisibility(View.GONE);
                ll_other_message.setVisibility(View.VISIBLE);
                createOtherMessage(data.commonList);
            } else {
                tv_otherinformation.setVisibility(View.VISIBLE);
                ll_other_message.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses the test row layout but hides test_name_back and sets no click listener, so these
     * rows are display only.
     */
    private void createOtherMessage(List<VisitCommonListDetailsVo> commonList) {
        for (int i = 0; i < commonList.size(); i++) {
            final VisitCommonListDetailsVo detailsInfo = commonList.get(i);

            View convertView = mLayoutInflater.inflate(
                    R.layout.item_visit_test, null);
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView test_name = (TextView) convertView.findViewById(R.id.test_name);
            View divider = convertView.findViewById(R.id.test_divider);
            convertView.findViewById(R.id.test_name_back).setVisibility(View.GONE);
            test_name.setText(detailsInfo.commonName);
            // The same divider rule as the other lists: only the final row, where i equals size
            // minus 1, hides it.
            if (commonList.size() - 1 == i) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            ll_other_message.addView(convertView);
        }
    }

    GetDataTask task;

    class GetDataTask extends
            AsyncTask<String, Object, ResultModel<VisitDetailsVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<VisitDetailsVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(params[0]);
            list.add(params[1]);
            list.add(params[2]);
            list.add(params[3]);
            list.add(params[4]);
            return HttpApi.parserData(VisitDetailsVo.class, "*.jsonRequest", "hcn.clinicRecords", "detail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<VisitDetailsVo> result) {
            closeLoadingDialog();
            if (result != null) {
                // Status 1 with data builds the sections, and status 1 without data shows the
                // result's toast. 830 gets the dialog below, and any other status shows the
                // result's toast.
                if (result.statue == 1) {
                    if (result.data != null) {
                        setView(result.data);
                    } else {
                        result.showToast(baseContext);
                    }

                } else if (result.statue == 830) {
                    // The dialog shows the server message, or a default no-permission text when
                    // that message is empty. Its only button dismisses the dialog and finishes the
                    // activity.
                    dialog = new AlertDialog(baseContext).build(false, getDialogWidth())
                            .message(StringUtil.isEmpty(result.message) ? "当前模块你无权限可访问!" : result.message).color(R.color.actionbar_bg).setButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    result.showToast(baseContext);
                }
            }
            // Placeholders are recomputed from the containers' visibility, not from the data, so
            // they are correct on every outcome. When setView did not run, each container keeps
            // its layout visibility and the matching placeholder takes the opposite state.
            if (ll_other_message.getVisibility() == View.VISIBLE) {
                tv_otherinformation.setVisibility(View.GONE);
            } else {
                tv_otherinformation.setVisibility(View.VISIBLE);
            }
            if (ll_drugs.getVisibility() == View.VISIBLE) {
                tv_drug_noinformation.setVisibility(View.GONE);
            } else {
                tv_drug_noinformation.setVisibility(View.VISIBLE);
            }
            if (ll_test.getVisibility() == View.VISIBLE) {
                tv_test_noinformation.setVisibility(View.GONE);
            } else {
                tv_test_noinformation.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both requests are handed to AsyncTaskUtil for cancellation when the screen is destroyed.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getReportDataTask);
    }

    GetReportDataTask getReportDataTask;

    /**
     * Looks up a lab report by org, type, patient name and barcode, then opens the screen that
     * matches the report's view type.
     */
    private class GetReportDataTask extends AsyncTask<String, Void, ResultModel<ReportVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ReportVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(params[0]);
            list.add(params[1]);
            list.add(params[2]);
            list.add(params[3]);
            // The list order is orgId, type, patientName, barCode, as passed from the row's click
            // handler.
            return HttpApi.parserData(ReportVo.class, "*.jsonRequest", "hcn.report", "directQueryReport", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ReportVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        // The report is kept in a field and passed on as the vo extra. View type
                        // 01 opens the lab report screen with the isDatail flag, and 02 opens the
                        // microbiology screen. Any other value, a null type, or status 1 with null
                        // data opens nothing and shows no message.
                        report_Vo = result.data;
                        if (report_Vo.reportViewType != null) {
                            if (report_Vo.reportViewType.equals("01")) {//检验报告
                                Intent intent = new Intent(baseContext, LisReptorActivity.class);
                                intent.putExtra("isDatail", true);
                                intent.putExtra("vo", report_Vo);
                                startActivity(intent);
                            } else if (report_Vo.reportViewType.equals("02")) {//检验微生物报告
                                Intent intent = new Intent(baseContext, LisMicroReportActivity.class);
                                intent.putExtra("vo", report_Vo);
                                startActivity(intent);
                            }
                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                // A null result means the request produced nothing, so a generic load-failure
                // toast is shown.
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private ReportVo report_Vo;

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name, so the two calls
        // must stay paired.
        MobclickAgent.onPageStart("VisitDetailsActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VisitDetailsActivity");
        MobclickAgent.onPause(baseContext);
    }
}
