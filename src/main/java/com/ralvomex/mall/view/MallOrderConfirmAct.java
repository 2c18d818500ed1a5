/*
 * Runs checkout for the single product passed in the launching Intent: the user picks a delivery
 * address and an optional invoice header, then submits the order and opens the payment screen with
 * the created order. The default address is fetched in the background through MallOrderConfirmWork
 * and fed into onActivityResult under request code 900, as if the address picker had returned it.
 * This way the picker result and the default address share one display routine. That routine is
 * the only place that sets lastAddressId and mGoodsAddressModel, and the order cannot be submitted
 * while lastAddressId is still 0.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActivityOrderConfirmBinding;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.model.OrderCreateModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.mall.view.order.MallOrderDetail;
import com.ralvomex.xlibs.core.MallBaseModelAct;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.widget.ShSwitchView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Binds the order-confirm layout, listens for its clicks, and keeps the current product and chosen
 * address between clicks and activity results.
 */
public class MallOrderConfirmAct extends MallBaseModelAct<ActivityOrderConfirmBinding> implements View.OnClickListener {
    /**
     * Id of the chosen address; 0 means none has been set yet, and the buy_now check relies on
     * that.
     */
    private long lastAddressId;
    private ShopModel mShopModel;
    private IWork mIWork;
    /**
     * Full address object sent with the order; it is assigned at the same moment as lastAddressId.
     */
    private GoodsAddressModel mGoodsAddressModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before initUI, because initUI at once runs the INIT_RECERIVE task on it.
        mIWork = new MallOrderConfirmWork(this);
        initUI();
    }

    private void initUI() {

        addActionBar("提交订单");
        // The product is required under "Key1"; if it is missing, the getGoodsDelivery call below
        // throws.
        mShopModel = (ShopModel) getIntent().getSerializableExtra("Key1");

        getModel().setShop(mShopModel);
        getModel().setClick(this);

//        是否显示运费区域
        if (mShopModel.getGoodsDelivery() <= 0) {
            GONE(getModel().layoutFreight);
        }

        getModel().orderImg.load(mShopModel.getGoodsImage());
        // The Alipay option starts out selected on this screen.
        getModel().mallPayAlipay.setSelected(true);

        /*
        * 发票开关监听
        * */
        getModel().mallSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // The switch state is stored on the shop model so that createOrder reads it both
                // for validation and for the request.
                mShopModel.needInvoice.set(isOn);
            }
        });

        /*
        * 异步获取默认地址
        * */
        mIWork.Execute(MallOrderConfirmWork.INIT_RECERIVE, new IWorkResult() {
            @Override
            public void OnPostResult(int taskType, Object... result) {
                GoodsAddressModel model = (GoodsAddressModel) result[0];
                // Builds a synthetic picker result with the same request code and RESULT_OK, so
                // the default address goes through the same display code as a picked one.
                onActivityResult(900, RESULT_OK, new Intent().putExtra("Key1", model));
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_address || id == R.id.receive_address) {
            if (isClick(v)) {
                MallIntent mallIntent = new MallIntent() {
                    @Override
                    public String createUri(Context mCtx) {
                        return mCtx.getResources().getString(R.string.action_mall_receive_manager_address);
                    }

                    @Override
                    public Intent createIntent() {
                        // The picker gets true under Key1 and the current lastAddressId under
                        // Key2, which is 0 when nothing is chosen yet.
                        return new Intent().putExtra("Key1", true).putExtra("Key2", lastAddressId);
                    }
                };
                // Request code 900 links this launch to the branch in onActivityResult.
                IntentHelper.openClass(mContext, mallIntent, 900);
            }
        } else if (id == R.id.buy_now) {
            if (isClick(v)) {
                // The checks run in order: address first, then the invoice header only when the
                // invoice switch is on, and only after both pass is the order created.
                if (lastAddressId == 0){
                    showToast("请选择收货地址");
                }else if (mShopModel.needInvoice.get()&&TextUtils.isEmpty(getModel().invoiceHeaderName.getText().toString())){
                    showToast("请填写发票抬头");
                }else {
                    createOrder();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 900 with RESULT_OK is handled, and the data must carry a GoodsAddressModel
        // under Key1.
        if (requestCode == 900 && resultCode == RESULT_OK) {
            GoodsAddressModel addressModel = (GoodsAddressModel) data.getSerializableExtra("Key1");
            lastAddressId = addressModel.id;

            /*
            * 显示默认地址
            * */
            GONE(getModel().selectAddress);
            VISIBLE(getModel().receiveAddress);

            getModel().addressUserName.setText("收货人：" + addressModel.name.get());
            getModel().addressMobile.setText(addressModel.mobile.get());
            getModel().addressDetail.setText("收货地址：" + addressModel.getDetail());
            // The recipient name fills the invoice header only while it is empty, so a header the
            // user typed survives later address changes.
            if (TextUtils.isEmpty(getModel().invoiceHeaderName.getText().toString())) {
                getModel().invoiceHeaderName.setText(addressModel.name.get());
            }
            mGoodsAddressModel = addressModel;
        }
    }

    /*
    * 创建订单
    * */
    private void createOrder() {
        // The order request takes a list, but this screen always sends a one-item list holding the
        // current product.
        List<ShopModel> shopModels = new ArrayList<>();
        shopModels.add(mShopModel);
        showProgressDialog("");
        // The request sends the stored address model, the invoice flag, the invoice header, the
        // note and the product list; each callback dismisses the progress dialog first.
        new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                dismissProgressDialog();
                // Code 0 means success; a null result model then does nothing further, and any
                // other code shows the server message.
                if (code == 0) {
                    final OrderCreateModel model = (OrderCreateModel) mResult.getResultData();
                    if (model != null) {
                        MallIntent mallIntent = new MallIntent() {
                            @Override
                            public String createUri(Context mCtx) {
                                return mCtx.getResources().getString(R.string.action_mall_payment_confirm);
                            }

                            @Override
                            public Intent createIntent() {
                                return new Intent().putExtra("Key1", model);
                            }
                        };
                        // Opened without a request code, so this screen stays on the back stack
                        // under the payment screen.
                        IntentHelper.openClass(mContext, mallIntent);
                    }
                } else {
                    showToast(msg);
                }

            }
        }).HttpMallOrderCreate(mGoodsAddressModel, mShopModel.needInvoice.get(), mShopModel.invoiceHead.get(), mShopModel.note.get(), shopModels);
    }

    /*
    * 支付失败跳转到订单页面
    * */
    private void payError(final String orderIds) {
        MallIntent mallIntent = new MallIntent() {
            @Override
            public String createUri(Context mCtx) {
                return mCtx.getResources().getString(R.string.action_mall_order_detail);
            }

            @Override
            public Intent createIntent() {
                // orderIds must be a decimal number string; otherwise Long.parseLong throws
                // NumberFormatException.
                return new Intent().putExtra("Key1", Long.parseLong(orderIds));
            }
        };
        // Opens the order detail with MallOrderDetail.REQUEST_DETIAL as the request code, then
        // closes this screen.
        IntentHelper.openClass(mContext, mallIntent, MallOrderDetail.REQUEST_DETIAL);
        finish();
    }

}
