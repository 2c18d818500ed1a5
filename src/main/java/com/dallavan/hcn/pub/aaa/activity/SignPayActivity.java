/*
 * Confirms and pays for a signing order described by the SignResultBean in the "vo" intent extra.
 * onCreate turns that bean's packages into fee records and fills in the totals. It starts a
 * one-second countdown that decrements the bean's remaining time and hides the pay button when the
 * time runs out. It then asks the base class for the organisation's pay types, and showPayType
 * reveals the matching option rows. Tapping a row selects a single pay type code. The pay button
 * runs CreateOrderTask, which posts the order built by getOrderInfo. A zero total goes straight to
 * dealResult; otherwise the task hands the trade to hPayApi or to the base pay method. dealResult
 * then opens either the failure screen or the result screen.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMPayFailActivity;
import com.dallavan.hcn.pub.activity.base.BasePayActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.SignResultBean;
import com.dallavan.hcn.pub.model.app.payment.PMFeeVo;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMOrderVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class SignPayActivity extends BasePayActivity implements View.OnClickListener {


    TextView tv_serviceTotaoFee, tv_serviceCount, tvTotalPrice;
    TextView btnSubmit;
    ImageView imgAlipayCheckState;
    /**
     * Empty means no payment row is selected. The pay button refuses a positive total while
     * payType is empty, and sets "99" for a non-positive total.
     */
    public String payType = "";
    private LinearLayout ll_view;
    LayoutInflater mLayoutInflater;
    private ConsultationBean mDoctorInfo;
    private Button btn_pay;
    private TextView tvTimes;
    private LinearLayout lay_package;
    private TextView tv_more;
    private CreateOrderTask createOrderTask;

    protected SignResultBean mSignResultBean;
    /**
     * setData replaces this with String.valueOf(totalFee) whenever the bean is present. The pay
     * button parses it with Double.parseDouble.
     */
    protected String totalPrice = "0.01";
    /**
     * One PMFeeVo per package in pcnApplyPack, built in getIntentData and sent as the order's
     * feeRecords.
     */
    private List<PMFeeVo> feeList = new ArrayList<>();
    /**
     * Current countdown loop; startCountdown cancels the previous one before creating a new one.
     */
    protected CountDownRunnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_pay);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // pmPreSettlementResultVo must exist before getIntentData writes totalFee into it.
        pmPreSettlementResultVo = new PMPreSettlementResultVo();
        tradeType = "05";
        optType = "2";
        // Order matters: the intent data feeds setData, findView binds the views that setData and
        // setPay write, and initIDListener binds the option rows before setPay requests the pay
        // types that showPayType reveals.
        getIntentData();
        findView();
        setData();
        initIDListener();
        setPay();
    }

    public void startCountdown(SignResultBean data) {
        // A null remainTime means no countdown: nothing is shown and no loop starts.
        if (data == null || null == data.remainTime) {
            return;
        }
        // Cancelling first keeps two loops from both decrementing remainTime and posting every
        // second.
        if (runnable != null) {
            runnable.cancel();
        }
        // setUpTimes renders the first value at once. The loop is posted only if time is left, so
        // an expired order shows the timeout text without scheduling anything.
        boolean res = setUpTimes(data.getRemainTimes(), data);
        tvTimes.setVisibility(View.VISIBLE);
        if (res) {
            runnable = new CountDownRunnable(data);
            tvTimes.postDelayed(runnable, 1000);
        }
    }

    /**
     * Renders the remaining seconds and returns whether the countdown should continue. Each call
     * lowers the bean's remainTime by one, so the next tick shows one second less.
     */
    public boolean setUpTimes(long expireTime, SignResultBean mSignResultBean) {
        boolean res;
        if (expireTime > 0) {
            tvTimes.setVisibility(View.VISIBLE);
            // For 3725 seconds: 3725 / 3600 = 1 hour, 3725 % 3600 = 125 and 125 / 60 = 2 minutes,
            // 3725 % 60 = 5 seconds. When the hour count is 0 the hour part is left out of the
            // message.
            long hour = expireTime / 3600;
            long min = expireTime % 3600 / 60;
            long sec = expireTime % 60;
            if (hour > 0) {
                tvTimes.setText("请在" + hour + "小时" + min + "分" + sec + "秒内完成支付，超时订单自动取消");
            } else {
                tvTimes.setText("请在" + min + "分" + sec + "秒内完成支付，超时订单自动取消");
            }
            // This writes to the bean passed in, which CountDownRunnable reads again on its next
            // run.
            mSignResultBean.remainTime = expireTime - 1;
            res = true;
        } else {
            tvTimes.setText("订单超时已自动取消");
            // Zero or negative time hides the pay button and returns false, which ends the loop.
            btn_pay.setVisibility(View.GONE);
            res = false;
        }
        return res;
    }

    private RelativeLayout rl_alipay;
    private RelativeLayout rl_weixin;
    private RelativeLayout rl_yinlian;
    private CheckBox cb_alipay;
    private CheckBox cb_weixin;
    private CheckBox cb_yinlian;

    private void initIDListener() {
        // 初始化ID
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_alipay.setOnClickListener(this);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_weixin.setOnClickListener(this);
        rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);
        rl_yinlian.setOnClickListener(this);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
    }

    public void getIntentData() {
        mSignResultBean = (SignResultBean) getIntent().getSerializableExtra("vo");
        pmPreSettlementResultVo.totalFee = String.valueOf(mSignResultBean.totalFee);
        if (mSignResultBean != null && mSignResultBean.pcnApplyPack != null) {
            // Each id is converted by parsing its string form into an Integer, and the price by
            // Double.valueOf. Nothing is added when the bean or its package list is null.
            for (ServicePackageBean vo : mSignResultBean.pcnApplyPack) {
                PMFeeVo cloudFeeVo = new PMFeeVo();
                cloudFeeVo.applyId = Integer.valueOf("" + vo.applyId);
                cloudFeeVo.aserviceId = Integer.valueOf("" + vo.aserviceId);
                cloudFeeVo.personGroup = vo.personGroup;
                cloudFeeVo.price = Double.valueOf(vo.price);
                cloudFeeVo.serviceId = Integer.valueOf("" + vo.serviceId);
                cloudFeeVo.serviceName = vo.serviceName;
                cloudFeeVo.tenantId = vo.tenantId;
                feeList.add(cloudFeeVo);
            }
        }
    }

    @Override
    public void findView() {
        initActionBar();
        tv_serviceTotaoFee = (TextView) findViewById(R.id.tv_serviceTotaoFee);
        tv_serviceCount = (TextView) findViewById(R.id.tv_serviceCount);
        tvTotalPrice = (TextView) findViewById(R.id.tv_money);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        btn_pay.setOnClickListener(this);
        lay_package = (LinearLayout) findViewById(R.id.lay_package);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        ll_view.setVisibility(View.GONE);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setVisibility(View.GONE);
    }


    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("支付确认");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    public void setData() {
        if (mSignResultBean != null) {
            tv_serviceTotaoFee.setText("￥" + mSignResultBean.totalFee);
            tv_serviceCount.setText(mSignResultBean.signPackNum + "个");
            tvTotalPrice.setText("" + mSignResultBean.totalFee);
            // This keeps totalPrice in step with the displayed total, so the pay button's zero
            // check matches what the user sees.
            totalPrice = String.valueOf(mSignResultBean.totalFee);
        }
        // The countdown starts only for a positive remainTime. startCountdown itself only checks
        // for null.
        if (mSignResultBean != null && mSignResultBean.remainTime != null && mSignResultBean.remainTime > 0) {
            startCountdown(mSignResultBean);
        }
    }

    @Override
    public void onClick(View v) {
        // Each option row sets its code first. If its checkbox was already checked, the tap clears
        // payType and unchecks it, so a second tap deselects. The other checkboxes are always
        // cleared, so at most one stays checked.
        switch (v.getId()) {

            case R.id.rl_alipay:

                // zfpayTapeFlage comes from the base class and switches the first two rows to
                // their "06-" codes. The third row always uses "04".
                if (zfpayTapeFlage) {
                    payType = "06-2";
                }else{
                    payType = "02";
                }
                if (cb_alipay.isChecked()) {
                    payType = "";
                    cb_alipay.setChecked(false);
                } else {
                    cb_alipay.setChecked(true);
                }
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(false);
                break;
            case R.id.rl_weixin:
                if (zfpayTapeFlage) {
                    payType = "06-3";
                }else{
                    payType = "03";
                }
                cb_alipay.setChecked(false);
                if (cb_weixin.isChecked()) {
                    payType = "";
                    cb_weixin.setChecked(false);
                } else {
                    cb_weixin.setChecked(true);
                }
                cb_yinlian.setChecked(false);
                break;
            case R.id.rl_yinlian:
                payType = "04";
                cb_alipay.setChecked(false);
                cb_weixin.setChecked(false);
                if (cb_yinlian.isChecked()) {
                    payType = "";
                    cb_yinlian.setChecked(false);
                } else {
                    cb_yinlian.setChecked(true);
                }
                break;
            case R.id.btn_pay:
                // A positive total needs a selected pay type. A zero or negative total forces "99"
                // and creates the order without asking for a pay type.
                if (Double.parseDouble(totalPrice) > 0) {
                    if (!payType.equals("")) {
                        createOrderTask = new CreateOrderTask();
                        createOrderTask.execute();
                    } else {
                        Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    payType = "99";
                    createOrderTask = new CreateOrderTask();
                    createOrderTask.execute();
                }
                break;
        }
    }

    /**
     * Called from doInBackground, so it reads payType, totalPrice and feeList on the worker
     * thread. The apply id is used both as applyId and, in string form, as externalTradeNo.
     */
    public PMOrderVo getOrderInfo() {
        PMOrderVo order = new PMOrderVo();
        order.orgId = mSignResultBean.signApply.orgId;
        order.patientId = "";
        order.totalFee = totalPrice;
        order.precalId = "";
        order.externalTradeNo = String.valueOf(mSignResultBean.signApply.applyId);
        order.status = mSignResultBean.signApply.status;
        order.payType = payType;
        order.applyId = mSignResultBean.signApply.applyId;
        order.tradeType = "05";
        order.feeRecords = feeList;
        return order;

    }

    private RelativeLayout rl_paytype;

    private void setPay() {
        // Pay types are requested for the apply's orgId only when signApply exists; otherwise the
        // pay type area is hidden.
        if (mSignResultBean != null && mSignResultBean.signApply != null) {
            rl_paytype.setVisibility(View.VISIBLE);
            getPayType(mSignResultBean.signApply.orgId);
        } else {
            rl_paytype.setVisibility(View.GONE);
        }
        ll_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> list) {
        // Only codes "02", "03" and "04" reveal a row. Other codes are ignored, and rows for codes
        // missing from the list keep their layout visibility.
        for (int i = 0; i < list.size(); i++) {
            PMGetPayTypeVo vo = list.get(i);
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
        // "0" opens PMPayFailActivity and leaves this screen open. Any other code opens
        // SignResultActivity with the doctor name, sends the sign-complete broadcast and finishes.
        if (resultCode.equals("0")) {
            Intent successIntent = new Intent(baseContext, PMPayFailActivity.class);
            startActivity(successIntent);
        } else {
            Intent intent = new Intent(baseContext, SignResultActivity.class);
            intent.putExtra("doctorname", mSignResultBean.doctorName);
            Intent intent2 = new Intent();
            intent2.setAction("com.dallavan.mhealthp.sign.signcomplete");
            sendBroadcast(intent2);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Creates the payment order on the server while a loading dialog is shown, then starts payment
     * on the UI thread according to payType and zfpayTapeFlage.
     */
    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(getOrderInfo());
            // The request body is a one-element list holding the PMOrderVo.
            return HttpApi.parserData(PMTradeVo.class, "*.jsonRequest", "hcn.payTradeV2", "createPaymentOrder", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && null != result.data) {
                // A "99" order needs no payment, so it goes straight to the result screen through
                // dealResult("2").
                if (payType.equals("99")) {
                    dealResult("2");
                } else {
                    if (zfpayTapeFlage) {
                        pmTradeVo = result.data;
                        // tradeInfo is split on "&", and the second and third parts (indexes 1 and
                        // 2) are passed to hPayApi.doPay.
                        String[] split = pmTradeVo.tradeInfo.split("&");
                        hPayApi.doPay(baseContext, split[1], split[2], new HPayResultListener() {
                            @Override
                            public void result(String payresult, String errorMsg) {
                                Log.i("longyao", payresult + "=====" + errorMsg);
                                // Only "1001" leads to a server query for the result. Any other
                                // outcome is treated as a failure through dealResult("0").
                                if ("1001".equals(payresult)) {
                                    queryResultFromServer();
                                } else {
                                    dealResult("0");
                                }
                            }
                        });
                    } else {
                        // Without zfpayTapeFlage, the trade and the selected code go to the base
                        // class pay method.
                        pmTradeVo = result.data;
                        pay(payType, pmTradeVo);
                    }
                }
            } else {
                result.showToast(baseContext);
            }

        }
    }

    /**
     * Self-reposting one-second tick that reads and decrements the shared bean's remainTime
     * through setUpTimes.
     */
    private class CountDownRunnable implements Runnable {
        private SignResultBean mBean;
        private boolean isCancel = false;

        public CountDownRunnable(SignResultBean bean) {
            mBean = bean;
        }

        @Override
        public void run() {
            // isCancel is checked at the start of each run, so cancel() stops the loop at its next
            // scheduled tick.
            if (mBean != null && !isCancel) {
                long expireTime = mBean.remainTime;
                boolean res = setUpTimes(expireTime, mBean);
                if (res) {
                    // The runnable reposts itself on tvTimes each second while setUpTimes reports
                    // time left. It marks itself cancelled once the time reaches zero.
                    tvTimes.postDelayed(this, 1000);
                } else {
                    isCancel = true;
                }
            }

        }

        public void cancel() {
            isCancel = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending order request when the screen is destroyed.
        AsyncTaskUtil.cancelTask(createOrderTask);
    }
}
