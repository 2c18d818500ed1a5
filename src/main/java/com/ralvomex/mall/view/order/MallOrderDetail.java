/*
 * Shows one order's detail, fetched by the id in extra Key1, and runs a once-a-second countdown
 * while the order has time remaining. Its two action buttons hand the order and the button label
 * to a MallOrderWork. A completed action, or an OK result from a screen it opened, marks the data
 * changed and reloads; task type 418 instead flags the order deleted and closes. On back, a
 * changed order is returned to the caller under Key1 with RESULT_OK.
 */
package com.ralvomex.mall.view.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActMallOrderDetailBinding;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.mall.view.MallDetailAct;
import com.ralvomex.xlibs.core.MallBaseModelAct;
import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.model.NetResult;

import okhttp3.Call;

public class MallOrderDetail extends MallBaseModelAct<ActMallOrderDetailBinding> implements View.OnClickListener, IWorkResult {

    private OrderModel mOrderModel;
    /**
     * Set once anything alters the order; it decides whether back returns RESULT_OK.
     */
    private boolean mDataChange;
    private IWork mIWork;
    /**
     * Request code FragmentOrder uses when it opens this screen.
     */
    public static final int REQUEST_DETIAL = 83;

    @Override
    public int getLayoutId() {
        return R.layout.act_mall_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWork = new MallOrderWork(this);
        initUI();
    }

    private void initUI() {
        addActionBar("订单详情");
        getModel().orderLeftBtn.setOnClickListener(this);
        getModel().orderRightBtn.setOnClickListener(this);
        showLoadView();
        loadData();
    }

    private void loadData() {
        new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call mCall, int mCode, String mErrorMsg) {
                showEmptyView(mErrorMsg);
            }

            @Override
            public void onSucsess(Call mCall, int mCode, int mDataCode, String mDataMsg, NetResult mResult) {
                OrderModel orderModel = (OrderModel) mResult.getResultData();
                // Null result data counts as failure and shows the empty view with the server
                // message.
                if (orderModel != null) {
                    hideLoadView();
                    mOrderModel = orderModel;
                    initData(mOrderModel);
                } else {
                    showEmptyView(mDataMsg);
                }
            }
        }).HttpMallOrderDetail(getIntent().getLongExtra("Key1", 0));
    }

    public void initData(OrderModel orderModel) {
        getModel().setBean(mOrderModel);
        getModel().orderImg.load(orderModel.getSingleShop().getGoodsImage());
        // State 0 is drawn with a grey state bar and grey text; other states keep the layout
        // colours.
        if (orderModel.orderState == 0) {
            getModel().orderStateLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
            getModel().orderState.setTextColor(Color.parseColor("#A8A8A8"));
        }
        getModel().orderRightBtn.setTextColor(ContextCompat.getColor(mContext, orderModel.getRightBtnColor()));
        getModel().orderRightBtn.setBackgroundResource(orderModel.getRightBtnBg());
        getModel().orderRightBtn.setMaterialBackgroundDetector(ContextCompat.getColor(mContext, orderModel.getRightBtnColor()));
        // keep a single countdown running across reloads
        getModel().orderSurplusTime.removeCallbacks(mRunnable);
        // The countdown starts only while time remains; each tick subtracts 1000 from surplusTime.
        if (orderModel.surplusTime > 0) {
            getModel().orderSurplusTime.postDelayed(mRunnable, 1000);
        }
    }

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Example: starting at 2500, the ticks show 1500, then 500, then reach -500 and reload
            // the order instead of rescheduling.
            long temp = mOrderModel.surplusTime;
            temp -= 1000;
            mOrderModel.setSurplusTime(temp);
            if (temp <= 0) {
                loadData();
                getModel().orderSurplusTime.removeCallbacks(this);
            } else {
                getModel().orderSurplusTime.setText(mOrderModel.getSurplusTime());
                getModel().orderSurplusTime.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the runnable from touching the binding after the
        // activity is gone.
        getModel().orderSurplusTime.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (isClick(v)) {
            int id = v.getId();
            if (id == R.id.order_left_btn || id == R.id.order_right_btn) {
                String rightStr = ((TextView) v).getText().toString();
                // Acts on mOrderModel, the most recently fetched order.
                mIWork.Execute(MallOrderWork.ORDER_ACTION_AUTO, this, mOrderModel, rightStr);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            mDataChange = true;
            loadData();
        }
    }

    @Override
    public void OnPostResult(int taskType, Object... parameters) {
        // Any reported action marks the data changed, so back returns the order to the caller.
        mDataChange = true;
        switch (taskType) {
            case 418:
                mOrderModel.isDelete = true;
                finish();
                break;
            default:
                loadData();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With extra Key2 set, back jumps to MallDetailAct and no result is set.
        if (getIntent().getBooleanExtra("Key2", false)) {
            ActivityManager.getInstance().popToActivity(mContext, MallDetailAct.class);
        } else {
            if (mDataChange) {
                // The caller receives the updated model under Key1; if nothing changed, no result
                // is set.
                setResult(Activity.RESULT_OK, new Intent().putExtra("Key1", mOrderModel));
            }
            super.onBackPressed();
        }
    }
}
