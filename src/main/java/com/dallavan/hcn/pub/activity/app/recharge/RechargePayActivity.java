/*
 * Shows an inpatient's name, takes a prepayment recharge amount and a payment method, creates a
 * payment order on the server and hands it to the inherited payment flow. The patient record
 * arrives as the "vo" intent extra, and its orgId drives both the pay type query and the order.
 * The three method rows start hidden, showPayType reveals those whose code the server lists, and
 * tapping a row stores that code in payType. Submitting runs CreateOrderTask, whose success calls
 * pay; dealResult then opens the success or failure screen.
 */
package com.dallavan.hcn.pub.activity.app.recharge;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMPayFailActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPaySuccessActivity;
import com.dallavan.hcn.pub.activity.base.BasePayActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.payment.PMStayPayFragment;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMOrderVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.model.app.recharge.InPatientVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 住院预缴金充值支付详情
 */
public class RechargePayActivity extends BasePayActivity implements View.OnClickListener {
    /** 病人姓名 **/
    private TextView tv_name;
    /** 填写充值金额 **/
    private EditText et_recharge_money;
    /** 预缴金金额 **/
    private TextView tv_all_money;
    /** 点击显示更多账单 **/
    private TextView tv_more;
    /** 建议充值金额 **/
    private TextView tv_suggest_money;
    private TextView tv_recharge_money;

    /** 支付宝选择符号 **/
    private ImageView iv_alipay_check;
    /** 微信选择符号 **/
    private ImageView iv_weixin_check;
    /** 银联选择符号 **/
    private ImageView iv_yinlian_check;

    private Button btn_submit;
    private RelativeLayout rl_alipay;
    private RelativeLayout rl_weixin;
    private RelativeLayout rl_yinlian;

    /** 返回的病人信息 **/
    private InPatientVo vo;
    /**
     * Code of the chosen method: empty until a row is tapped, then "02", "03" or "04" as set in
     * onClick. Submit refuses to proceed while it is empty, and the same value goes into the order
     * and into pay.
     */
    public String payType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_pay);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("住院预缴金支付");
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
        et_recharge_money = (EditText) findViewById(R.id.et_recharge_money);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_suggest_money = (TextView) findViewById(R.id.tv_suggest_money);
        iv_alipay_check = (ImageView) findViewById(R.id.iv_alipay_check);
        iv_weixin_check = (ImageView) findViewById(R.id.iv_weixin_check);
        iv_yinlian_check = (ImageView) findViewById(R.id.iv_yinlian_check);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);


        // All three rows stay hidden until showPayType finds their code in the server's list, so a
        // method missing from that list can't be chosen.
        rl_alipay.setVisibility(View.GONE);
        rl_weixin.setVisibility(View.GONE);
        rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);
        rl_yinlian.setVisibility(View.GONE);
        rl_alipay.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        rl_yinlian.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        tv_more.setOnClickListener(this);
    }

    /**
     * Makes visible each row whose code appears in the list and ignores any other code; rows
     * already shown stay shown. An empty list leaves every row hidden, so submit can never get
     * past the pay type check.
     */
    @Override
    public void showPayType(List<PMGetPayTypeVo> list) {
        for (int i = 0; i < list.size(); i++) {
            PMGetPayTypeVo vo = list.get(i);
            // Here vo is the list entry and shadows the patient field. An entry with a null
            // payType would throw, since equals is called on it.
            if (vo.payType.equals("02")) {
                rl_alipay.setVisibility(View.VISIBLE);
            } else if (vo.payType.equals("03")) {
                rl_weixin.setVisibility(View.VISIBLE);
            } else if (vo.payType.equals("04")) {
                rl_yinlian.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dealResult(String resultCode) {
        // A result code of "0" opens the failure screen and leaves this activity in place beneath
        // it; any other code counts as success. resultCode must not be null.
        if(resultCode.equals("0")){
            Intent intent = new Intent(baseContext,PMPayFailActivity.class);
            startActivity(intent);
        }else {
            //发送广播到订单列表
            Intent intent2 = new Intent();
            // Notifies receivers registered for PMStayPayFragment.ACTION_PAY before the success
            // screen opens and this activity finishes.
            intent2.setAction(PMStayPayFragment.ACTION_PAY);
            sendBroadcast(intent2);
            Intent intent = new Intent(baseContext,PMPaySuccessActivity.class);
            intent.putExtra("resultCode",resultCode);
            startActivity(intent);
            finish();
        }

    }

    private void initData() {
        // The caller must pass the patient as the "vo" extra; without it the next line throws a
        // NullPointerException.
        vo = (InPatientVo) getIntent().getSerializableExtra("vo");
        tv_name.setText(vo.patientName);
        // No pre-settlement here: the pay types are asked for with the default amount.
        pmPreSettlementResultVo = new PMPreSettlementResultVo();
        // Asks, through the inherited getPayType, for the methods offered by the patient's
        // organisation.
        getPayType(vo.orgId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Only emptiness is checked, so any non-empty text, numeric or not, is sent as the
                // order's totalFee.
                if (!et_recharge_money.getText().toString().equals("")) {
                    if (!payType.equals("")) {//已经选择支付方式
                        createOrderTask = new CreateOrderTask();
                        createOrderTask.execute();
                    } else {
                        Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(baseContext, "请输入充值金额", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_alipay:
                // The tapped row gets btn_checked_n and the other two get btn_checked_p, so
                // exactly one row is marked: the one tapped last.
                payType = "02";
                iv_weixin_check.setImageResource(R.drawable.btn_checked_p);
                iv_alipay_check.setImageResource(R.drawable.btn_checked_n);
                iv_yinlian_check.setImageResource(R.drawable.btn_checked_p);
                break;
            case R.id.rl_weixin:
                payType = "03";
                iv_weixin_check.setImageResource(R.drawable.btn_checked_n);
                iv_alipay_check.setImageResource(R.drawable.btn_checked_p);
                iv_yinlian_check.setImageResource(R.drawable.btn_checked_p);
                break;
            case R.id.rl_yinlian:
                payType = "04";
                iv_weixin_check.setImageResource(R.drawable.btn_checked_p);
                iv_alipay_check.setImageResource(R.drawable.btn_checked_p);
                iv_yinlian_check.setImageResource(R.drawable.btn_checked_n);
                break;
            case R.id.tv_more:
                Intent intent = new Intent(baseContext, RechargeBillActivity.class);
                // Passes the same patient record on to the bill list.
                intent.putExtra("vo", vo);
                startActivity(intent);
                break;
        }
    }

    /**
     * Called from doInBackground. totalFee is the amount text exactly as typed (for example
     * "200.5" is sent as that string), and payType is whatever row was tapped last.
     */
    public PMOrderVo getOrderInfo() {
        PMOrderVo order = new PMOrderVo();
        order.orgId = vo.orgId;
        order.totalFee = et_recharge_money.getText().toString();
        order.payType = payType;
        order.tradeType = "01";
        order.patientName = "预缴金";
        //住院预缴金添加
        order.bedNo = "1122";
        order.idCard = "000000190001010000";
        order.inpatientSerialNo="1212121";
        order.inpatientNo="12345";
        return order;
    }

    /**
     * Holds the latest order task. A new instance is made on each valid submit because an
     * AsyncTask can execute only once.
     */
    public CreateOrderTask createOrderTask;

    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opens on the UI thread before the request and is closed in
            // onPostExecute whatever the outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<Object>();
            params.add(getOrderInfo());
            // Sends the order as the only parameter of createPaymentOrder on hcn.inpatientPayTrade
            // and parses the reply into a PMTradeVo.
            return HttpApi.parserData(PMTradeVo.class, "*.jsonRequest", "hcn.inpatientPayTrade", "createPaymentOrder", params);
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> result) {
            closeLoadingDialog();
            // Success requires both status 1 and a non-null trade. The trade is kept in pmTradeVo
            // and passed to the inherited pay together with the same payType used for the order.
            if (result.statue == 1 && result.data != null) {
                pmTradeVo = result.data;
                pay(payType, pmTradeVo);
            } else {
                Toast.makeText(baseContext, "生成订单失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public PMTradeVo pmTradeVo;
}
