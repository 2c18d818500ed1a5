/*
 * Lets the user choose Alipay or WeChat for an order that already exists, passed as an
 * OrderCreateModel under Key1. Payment starts through the PAY task of MallOrderConfirmWork, while
 * PaymentChooseWork counts down model.surplusTimes and disables payment when time runs out.
 * Outcomes come back through the paySuccess, payFailed and payCancel overrides: success opens the
 * result page, while failure and cancel open the order list. Back opens the order detail instead,
 * and each of these paths finishes this screen.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActPaymentChooseBinding;
import com.ralvomex.mall.model.OrderCreateModel;
import com.ralvomex.xlibs.core.MallBaseModelAct;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.work.IWork;

public class PaymentChooseAct extends MallBaseModelAct<ActPaymentChooseBinding> implements View.OnClickListener {
    private IWork mIWork;
    private OrderCreateModel model;

    @Override
    public int getLayoutId() {
        return R.layout.act_payment_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWork = new PaymentChooseWork(this);
        initUI();
        // Must run after initUI, which sets model; surplusTimes is passed as the countdown length
        // in milliseconds.
        mIWork.Execute(PaymentChooseWork.TIME_COUNT,null,model.surplusTimes);
    }

    private void initUI() {
        addActionBar("选择支付方式");

        model = (OrderCreateModel) getIntent().getSerializableExtra("Key1");

        getModel().setShop(model);
        getModel().setClick(this);
        // Alipay is preselected; the two option handlers below keep exactly one of the two
        // selected.
        getModel().mallPayAlipay.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_now) {
            if (isClick(v)) {
                // A new MallOrderConfirmWork is made on each click, and any state other than
                // WeChat being selected pays by Alipay.
                MallOrderConfirmWork mallOrderConfirmWork = new MallOrderConfirmWork(this);
                if(getModel().mallPayWechat.isSelected()){
                    mallOrderConfirmWork.Execute(MallOrderConfirmWork.PAY,null,MallOrderConfirmWork.PAY_WX,model.orderIds);
                }else {
                    mallOrderConfirmWork.Execute(MallOrderConfirmWork.PAY,null,MallOrderConfirmWork.PAY_ALI,model.orderIds);
                }
            }
        } else if (id == R.id.mall_pay_alipay) {
            if (isClick(v)) {
                v.setSelected(true);
                getModel().mallPayWechat.setSelected(false);
            }
        } else if (id == R.id.mall_pay_wechat) {
            if (isClick(v)) {
                v.setSelected(true);
                getModel().mallPayAlipay.setSelected(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown before teardown, so no later tick writes to this screen's views.
        mIWork.Execute(PaymentChooseWork.ONDESTROY,null);
        super.onDestroy();
    }

    @Override
    public void paySuccess() {
        MallIntent mallIntent = new MallIntent() {
            @Override
            public String createUri(Context mCtx) {
                return mCtx.getResources().getString(R.string.action_mall_pay_result_ok);
            }

            @Override
            public Intent createIntent() {
                // Sends the order ids and true under Key2, which PayOkAct reads as fromMallDetail.
                return new Intent().putExtra("Key1", model.orderIds).putExtra("Key2",true);
            }
        };
        IntentHelper.openClass(mContext, mallIntent);
        finish();
    }

    @Override
    public void payFailed() {
        showToast("支付失败");
        // Failure and cancel share one exit: a toast, then the order list.
        payError();
    }

    @Override
    public void payCancel() {
        showToast("您取消了支付");
        payError();
    }

    /*
    * 支付失败跳转到订单页面
    * */
    private void payError() {
        MallIntent mallIntent = new MallIntent() {
            @Override
            public String createUri(Context mCtx) {
                return mCtx.getResources().getString(R.string.action_mall_order);
            }

            @Override
            public Intent createIntent() {
                return new Intent().putExtra("Key1", true);
            }
        };
        IntentHelper.openClass(mContext, mallIntent);
        finish();
    }

    @Override
    public void onBackPressed() {

        MallIntent mallIntent = new MallIntent() {
            @Override
            public String createUri(Context mCtx) {
                return mCtx.getResources().getString(R.string.action_mall_order_detail);
            }

            @Override
            public Intent createIntent() {
                // orderIds is parsed as a long, so a non-numeric value throws here;
                // super.onBackPressed is not called, and back is replaced by this navigation.
                return new Intent().putExtra("Key1",Long.parseLong(model.orderIds)).putExtra("Key2",true);
            }
        };
        IntentHelper.openClass(mContext, mallIntent);
        finish();
    }
}
