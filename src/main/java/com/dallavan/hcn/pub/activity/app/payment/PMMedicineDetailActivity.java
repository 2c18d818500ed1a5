/*
 * Shows the drug list for one fee record, with an item type and an adapter that depend on the fee
 * type. The hospital, patient, fee type code and fee number come from extras and are sent in that
 * order. isHerbal() is read twice: once to choose the class the reply is parsed into, and again to
 * choose the adapter. Both reads must agree for the casts in onPostExecute to hold.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.payment.PMChineseHerbalMedicineAdapter;
import com.dallavan.hcn.pub.adapter.payment.PMWesternMedicineAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMHerbalMedicineDetailsVo;
import com.dallavan.hcn.pub.model.app.payment.PMWesMedMedicineDetailsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品清单：收费类型 23 为中草药，21、22 为西药与成药
 */
public class PMMedicineDetailActivity extends BaseActivity {
    private ListView listView;
    private String hospitalId, patientId, feeTypeCode, feeNo;
    private GetDetailTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_medicine_detail);
        hospitalId = getIntent().getStringExtra("hospitalId");
        patientId = getIntent().getStringExtra("patientId");
        feeTypeCode = getIntent().getStringExtra("feeTypeCode");
        feeNo = getIntent().getStringExtra("feeNo");
        findView();
        task = new GetDetailTask();
        task.execute();
    }

    /**
     * Only code "23" counts as herbal; any other code, null included, uses the western-medicine
     * item type.
     */
    private boolean isHerbal() {
        return "23".equals(feeTypeCode);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("药品清单");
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
        mEmptyLayout = new EmptyLayout(baseContext, listView);
        mEmptyLayout.setEmptyMessage("暂无药品");
        // Retry makes a new task, because an AsyncTask instance cannot be executed twice.
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task = new GetDetailTask();
                task.execute();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class GetDetailTask extends AsyncTask<Void, Void, ResultModel<List<Object>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<List<Object>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(hospitalId);
            list.add(patientId);
            list.add(feeTypeCode);
            list.add(feeNo);
            // The parse class is chosen here, on the background thread. feeTypeCode never changes
            // after onCreate, so this matches the adapter choice made later.
            Class<?> clazz = isHerbal() ? PMHerbalMedicineDetailsVo.class : PMWesMedMedicineDetailsVo.class;
            return HttpApi.parserArray(clazz, "*.jsonRequest", "hcn.diagnosisPayTrade", "getMedicineDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<Object>> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    hideView();
                    // The raw List lets one result be cast to whichever item type was parsed
                    // above.
                    List medicines = result.list;
                    if (isHerbal()) {
                        // A new adapter is set on each load, so a retry fully replaces the earlier
                        // list.
                        listView.setAdapter(new PMChineseHerbalMedicineAdapter(baseContext, (List<PMHerbalMedicineDetailsVo>) medicines));
                    } else {
                        listView.setAdapter(new PMWesternMedicineAdapter(baseContext, (List<PMWesMedMedicineDetailsVo>) medicines));
                    }
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView(result.message);
            }
        }
    }
}
