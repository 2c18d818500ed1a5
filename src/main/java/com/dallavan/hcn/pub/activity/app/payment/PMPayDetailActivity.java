/*
 * Shows the itemised charges of one fee record, fetched by hospital, patient, fee type and fee
 * number taken from extras. The self-pay amount comes in as an extra, is shown as soon as the view
 * is built, and is not refetched. GetDetailTask loads the lines and switches between the list, the
 * empty view and the error view, and the error view's retry starts a new task.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.payment.PMDetailAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMHerbalMedicineDetailsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一张收费单据的费用明细（医院、病人、收费类型与单据号取自 extras）
 */
public class PMPayDetailActivity extends BaseActivity {
    private ListView listView;
    private TextView tv_self_pay;
    private String hospitalId, patientId, feeTypeCode, feeNo, selfPay;
    private GetDetailTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_pay_detail);
        hospitalId = getIntent().getStringExtra("hospitalId");
        patientId = getIntent().getStringExtra("patientId");
        feeTypeCode = getIntent().getStringExtra("feeTypeCode");
        feeNo = getIntent().getStringExtra("feeNo");
        selfPay = getIntent().getStringExtra("selfPay");
        findView();
        task = new GetDetailTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("费用明细");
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
        tv_self_pay = (TextView) findViewById(R.id.tv_self_pay);
        // With no self-pay extra, the label is cleared rather than showing an empty amount.
        tv_self_pay.setText(StringUtil.isEmpty(selfPay) ? "" : "自付金额：" + selfPay);
        mEmptyLayout = new EmptyLayout(baseContext, listView);
        mEmptyLayout.setEmptyMessage("暂无费用明细");
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each retry creates a fresh task, because an AsyncTask can run only once.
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

    class GetDetailTask extends AsyncTask<Void, Void, ResultModel<List<PMHerbalMedicineDetailsVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<List<PMHerbalMedicineDetailsVo>> doInBackground(Void... params) {
            // The four values must stay in this order; they are sent to the server as positional
            // parameters.
            List<Object> list = new ArrayList<Object>();
            list.add(hospitalId);
            list.add(patientId);
            list.add(feeTypeCode);
            list.add(feeNo);
            // Every fee line is parsed as PMHerbalMedicineDetailsVo, whatever the fee type, and
            // PMDetailAdapter displays that type.
            return HttpApi.parserArray(PMHerbalMedicineDetailsVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getFeeDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMHerbalMedicineDetailsVo>> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    hideView();
                    // A new adapter is set on each success, which replaces any rows from an
                    // earlier load.
                    listView.setAdapter(new PMDetailAdapter(baseContext, result.list));
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView(result.message);
            }
        }
    }
}
