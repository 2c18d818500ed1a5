/*
 * Shows a report list, either from a list handed over in the intent or, when none is given, by
 * fetching it. initData copies the name, hospital, type, report index and number extras into
 * fields and header views. If "list" is missing, it reads "hospitalVo" and starts GetDataTask,
 * which sends orgId, reportIndex, name and num to the report service. Both paths end in setData,
 * which binds a new ReportAdapter to whatever list holds at that moment.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.report.ReportAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告列表
 */
public class ReportListAcitivity extends BaseActivity {
    public ListView listView;
    public TextView tv_name, tv_hospital, tv_type, tv_num;
    /**
     * Overwritten in initData by the intent extra, which may be null, and later by the fetched
     * result; setData always reads its current value.
     */
    public List<ReportListVo> list = new ArrayList<>();
    public String name, hospital, type, num, reportIndex;
    /**
     * Set only when no list extra is given, and read by GetDataTask for its orgId.
     */
    public HosVo hospitalVo;
    public ReportAdapter adapter;
    private GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("报告列表");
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

        listView = (ListView) findViewById(R.id.listView);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_num = (TextView) findViewById(R.id.tv_num);
    }

    public void initData() {
        // A missing extra gives null, which selects the fetch branch below.
        list = (List<ReportListVo>) getIntent().getSerializableExtra("list");
        name = getIntent().getStringExtra("name");
        hospital = getIntent().getStringExtra("hospital");
        type = getIntent().getStringExtra("type");
        reportIndex = getIntent().getStringExtra("reportIndex");
        num = getIntent().getStringExtra("num");
        tv_name.setText(name);
        tv_hospital.setText(hospital);
        tv_type.setText(type);
        tv_num.setText(num);
        if (list != null) {
            setData();
        } else {
            // Assigned before execute so that doInBackground can read it on the worker thread.
            hospitalVo = (HosVo) getIntent().getSerializableExtra("hospitalVo");
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    }

    public void setData() {
        // A new adapter is created on each call, so calling this again after a fetch replaces the
        // whole list contents.
        adapter = new ReportAdapter(baseContext, list, 2);
        listView.setAdapter(adapter);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<ReportListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<ReportListVo>> doInBackground(Void... voids) {
            // The values go in this order as the argument list for directQueryReportList on
            // hcn.report; name and num are the same extras shown in the header.
            ArrayList<Object> objects = new ArrayList<>();
            objects.add(hospitalVo.orgId);
            objects.add(reportIndex);
            objects.add(name);
            objects.add(num);
            return HttpApi.parserArray(ReportListVo.class, "*.jsonRequest", "hcn.report", "directQueryReportList", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ReportListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result only closes the dialog. Status 1 with rows binds the list, status 1
            // with no rows shows the no-data toast, and any other status shows the failure toast.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        list = result.list;
                        setData();
                    } else {
                        Toast.makeText(baseContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(baseContext, "数据获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
