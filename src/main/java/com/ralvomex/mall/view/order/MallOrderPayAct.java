/*
 * Lets the user pick one of two payment options for an order and starts payment through
 * MallOrderConfirmWork. The order id comes from extra Key1 and the price text from Key2. The two
 * option views act as a toggle through their selected state, and the buy button pays with
 * whichever one is selected. The pay callbacks report cancel or failure by toast and, on success,
 * open the payment result screen with the order id.
 */
package com.ralvomex.mall.view.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.view.MallOrderConfirmWork;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.work.IWork;

public class MallOrderPayAct extends MallBaseActivity implements View.OnClickListener {
    private long orderId;
    private IWork mIwork;
    public static final int REQUEST_PAY = 847;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_order_pay);
        mIwork = new MallOrderConfirmWork(this);
        initUI();
    }

    private void initUI() {
        addActionBar("选择支付方式");
        orderId = getIntent().getLongExtra("Key1", 0);
        setText(R.id.mall_pay_price, "￥" + getIntent().getStringExtra("Key2"));
        // mall_pay_alipay starts selected, so paying without touching either option uses PAY_ALI.
        $(R.id.mall_pay_alipay, this).setSelected(true);
        $(R.id.mall_pay_wechat, this);
        $(R.id.buyNow, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mall_pay_alipay) {
            if (isClick(v)) {
                v.setSelected(true);
                // Selecting one option clears the other, so exactly one stays selected.
                $(R.id.mall_pay_wechat).setSelected(false);
            }
        } else if (id == R.id.mall_pay_wechat) {
            if (isClick(v)) {
                v.setSelected(true);
                $(R.id.mall_pay_alipay).setSelected(false);
            }
        } else if (id == R.id.buyNow) {
            if (isClick(v)) {
                if ($(R.id.mall_pay_wechat).isSelected()) {
                    // The order id goes as a string built from the long, and null is passed as the
                    // result target.
                    mIwork.Execute(MallOrderConfirmWork.PAY, null, MallOrderConfirmWork.PAY_WX, orderId + "");
                } else {
                    mIwork.Execute(MallOrderConfirmWork.PAY, null, MallOrderConfirmWork.PAY_ALI, orderId + "");
                }
            }
        }
    }

    @Override
    public void payCancel() {
        showToast("您取消了支付");
    }

    @Override
    public void payFailed() {
        showToast("支付失败");
    }

    @Override
    public void paySuccess() {
        // On success, the same id is passed as a string to payReultOk.
        payReultOk(orderId + "");
    }

    /**
     * 支付成功
     */
    private void payReultOk(final String orderIds) {
        MallIntent mallIntent = new MallIntent() {
            @Override
            public String createUri(Context context) {
                return context.getResources().getString(R.string.action_mall_pay_result_ok);
            }

            @Override
            public Intent createIntent() {
                // The result screen receives the order id as a String under Key1, not as a long.
                return new Intent().putExtra("Key1", orderIds);
            }
        };
        IntentHelper.openClass(mContext, mallIntent, 900);
    }

}
