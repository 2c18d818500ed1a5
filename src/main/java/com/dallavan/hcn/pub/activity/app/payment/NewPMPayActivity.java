/*
 * Pays for outpatient fees whose pre-settlement has already been calculated. The pre-settlement
 * result, hospital id, patient id and fee list come in as Intent extras. The screen shows the
 * total and self-pay amounts and asks the base class for the hospital's payment methods;
 * showPayType then reveals only the rows for methods it knows. After the user picks a method and
 * submits, CreateOrderTask sends the order built by getOrderInfo on a background thread. A
 * successful reply is passed to the inherited pay(), and the outcome comes back through the
 * dealResult override. payType is the state shared between the click handler, the order and the
 * pay call.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BasePayActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.payment.PMStayPayFragment;
import com.dallavan.hcn.pub.model.app.payment.PMFeeVo;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMOrderVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 门诊缴费支付：显示预结算金额，选支付方式后生成订单并支付
 */
public class NewPMPayActivity extends BasePayActivity implements View.OnClickListener {
    private TextView tv_total, tv_self_pay;
    private ImageView iv_alipay_check, iv_weixin_check;
    private RelativeLayout rl_alipay, rl_weixin;
    private Button btn_submit;

    private String hospitalId;
    private String patientId;
    private List<PMFeeVo> feeList;
    /**
     * An empty string means no payment method has been chosen yet.
     */
    public String payType = "";
    private CreateOrderTask createOrderTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pm_pay);
        pmPreSettlementResultVo = (PMPreSettlementResultVo) getIntent().getSerializableExtra("pmPreVo");
        hospitalId = getIntent().getStringExtra("hospitalId");
        patientId = getIntent().getStringExtra("patientId");
        feeList = (List<PMFeeVo>) getIntent().getSerializableExtra("feeList");
        // The trade type is set before any order can be built, because getOrderInfo copies it into
        // every order.
        tradeType = "01";
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("门诊缴费");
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
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_self_pay = (TextView) findViewById(R.id.tv_self_pay);
        iv_alipay_check = (ImageView) findViewById(R.id.iv_alipay_check);
        iv_weixin_check = (ImageView) findViewById(R.id.iv_weixin_check);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Rows show only for the methods the hospital has opened.
        rl_alipay.setVisibility(View.GONE);
        rl_weixin.setVisibility(View.GONE);
        rl_alipay.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initData() {
        tv_total.setText(pmPreSettlementResultVo.totalFee);
        // An empty self-pay amount falls back to the total: with a total of "50.00" and selfPay
        // "", both fields show 50.00.
        tv_self_pay.setText(StringUtil.isEmpty(pmPreSettlementResultVo.selfPay) ? pmPreSettlementResultVo.totalFee : pmPreSettlementResultVo.selfPay);
        getPayType(hospitalId);
    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> list) {
        // Only codes "02" and "03" map to rows; any other code is skipped. A code that appears
        // twice just sets the same row visible again.
        for (PMGetPayTypeVo vo : list) {
            if ("02".equals(vo.payType)) {
                rl_alipay.setVisibility(View.VISIBLE);
            } else if ("03".equals(vo.payType)) {
                rl_weixin.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_alipay:
                payType = "02";
                // The chosen row gets btn_checked_n and the other gets btn_checked_p, so exactly
                // one row looks selected after a tap.
                iv_alipay_check.setImageResource(R.drawable.btn_checked_n);
                iv_weixin_check.setImageResource(R.drawable.btn_checked_p);
                break;
            case R.id.rl_weixin:
                payType = "03";
                iv_alipay_check.setImageResource(R.drawable.btn_checked_p);
                iv_weixin_check.setImageResource(R.drawable.btn_checked_n);
                break;
            case R.id.btn_submit:
                if (payType.equals("")) {
                    Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                } else {
                    // Any earlier order task is cancelled before a new one starts, so repeated
                    // taps send only the latest order.
                    AsyncTaskUtil.cancelTask(createOrderTask);
                    createOrderTask = new CreateOrderTask();
                    createOrderTask.execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * "0" opens the failure screen and keeps this page for another try; any other result tells the
     * unpaid list to reload, opens the success screen and closes this page.
     */
    @Override
    public void dealResult(String result) {
        if (result.equals("0")) {
            startActivity(new Intent(baseContext, PMPayFailActivity.class));
        } else {
            // The broadcast tells the unpaid-fees list to reload, because these fees are no longer
            // unpaid.
            sendBroadcast(new Intent(PMStayPayFragment.ACTION_PAY));
            Intent intent = new Intent(baseContext, PMPaySuccessActivity.class);
            intent.putExtra("resultCode", result);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The patient name prefers the selected family member, then the logged-in user; if neither is
     * set, the name stays unset on the order.
     */
    public PMOrderVo getOrderInfo() {
        PMOrderVo order = new PMOrderVo();
        order.orgId = hospitalId;
        order.patientId = patientId;
        if (AppApplication.selectFamilyVo != null) {
            order.patientName = AppApplication.selectFamilyVo.personName;
        } else if (AppApplication.userInfoVo != null) {
            order.patientName = AppApplication.userInfoVo.personName;
        }
        order.totalFee = pmPreSettlementResultVo.totalFee;
        order.precalId = pmPreSettlementResultVo.precalId;
        order.payType = payType;
        order.tradeType = tradeType;
        order.feeRecords = feeList;
        return order;
    }

    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<Object>();
            // getOrderInfo runs on the background thread and reads payType at that moment, which
            // the submit check has already made non-empty.
            params.add(getOrderInfo());
            return HttpApi.parserData(PMTradeVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "createPaymentOrder", params);
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> result) {
            closeLoadingDialog();
            // A status of 1 alone is not enough; the trade data must also be present, because
            // pay() needs it.
            if (result.statue == 1 && result.data != null) {
                pay(payType, result.data);
            } else {
                Toast.makeText(baseContext, "生成订单失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a late reply from trying to pay or show a toast for a destroyed
        // activity.
        AsyncTaskUtil.cancelTask(createOrderTask);
    }
}
