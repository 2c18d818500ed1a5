/*
 * Runs the follow-up actions on a mall order: cancel, pay, delete, contact support, confirm
 * receipt and review. Execute dispatches on an action code and returns null; results arrive later
 * through the IWorkResult that was passed in. Cancel, delete and confirm ask the user first, then
 * send a request through one shared HttpMall whose responses come back to this object's own
 * callbacks. Pay and review open other screens for a result. The support call fetches a hotline
 * number once and caches it.
 */
package com.ralvomex.mall.view.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.compat.DialogClickListenerCompat;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.MallBaseFragment;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.widget.XDialog;

import okhttp3.Call;

public class MallOrderWork extends IWork implements OnRequestCallback {
    /**
     * Created on the first Execute with this object as its callback. Every cancel, delete, confirm
     * and hotline response therefore lands in onFailure or onSucsess, and the tag tells them
     * apart.
     */
    private HttpMall mHttpMall;
    private IWorkResult mIWorkResult;
    /**
     * Set when a cancel, delete or confirm starts. It is read when the dialog is confirmed and
     * again when the success result is posted. A second such action before the response replaces
     * it, so the posted id is always the latest order's.
     */
    private long mOrderId;

    public MallOrderWork(MallBaseActivity mBaseActivity) {
        super(mBaseActivity);
    }

    public MallOrderWork(MallBaseFragment mMallBaseFragment) {
        super(mMallBaseFragment);
    }

    /**
     * These are the taskType values Execute switches on. Success results pass them back as the
     * first argument of OnPostResult.
     */
    public static final int ORDER_ACTION_AUTO = 0x19f;  //自动处理 指令 文字
    public static final int ORDER_ACTION_CANCEL = 0x1a0;//取消订单
    public static final int ORDER_ACTION_PAY = 0x1a1;  //支付
    public static final int ORDER_ACTION_DELETE = 0x1a2;//删除
    public static final int ORDER_ACTION_CALL = 0x1a3; //拨打电话
    public static final int ORDER_ACTION_CONFIRM_GET = 0x1a4; //确认收货
    public static final int ORDER_ACTION_COMMENT = 0x1a5; //评价

    /**
     * Expects args[0] to be a long order id for cancel, delete and confirm, and an OrderModel for
     * pay and review. Auto takes an OrderModel plus the button text, and call takes no arguments.
     */
    @Override
    public Object Execute(int taskType, IWorkResult iWorkResult, final Object... args) {
        // Replaced on every call, so the next posted result goes to whoever called most recently.
        mIWorkResult = iWorkResult;

        if (mHttpMall == null) mHttpMall = new HttpMall(mContext, this);

        switch (taskType) {
            case ORDER_ACTION_AUTO:
                //自动处理
                orderActionAuto(iWorkResult, (OrderModel) args[0], (String) args[1]);
                break;
            case ORDER_ACTION_CANCEL:
                //取消订单
                mOrderId = (long) args[0];
                // The cancel request is sent only after the user confirms. Closing the dialog
                // sends nothing and shows no progress.
                XDialog.showSelectDialog(mContext, "确认取消订单吗，取消后可能不在享受当前的产品价格", new DialogClickListenerCompat() {
                    @Override
                    public void confirm() {
                        getActivity().showProgressDialog("");
                        mHttpMall.HttpMallOrderCancel(mOrderId);
                    }
                });
                break;
            case ORDER_ACTION_PAY:
                //去支付
                final OrderModel orderModel = (OrderModel) args[0];
                // The pay screen is found through a URI held in a string resource. It gets the
                // order id as Key1 and the amount as Key2, and is opened for a result with
                // REQUEST_PAY.
                MallIntent mallIntent = new MallIntent() {
                    @Override
                    public String createUri(Context mCtx) {
                        return mCtx.getResources().getString(R.string.action_mall_order_pay);
                    }

                    @Override
                    public Intent createIntent() {
                        return new Intent()
                                .putExtra("Key1", orderModel.orderId)
                                .putExtra("Key2", orderModel.orderAmount);
                    }
                };
                IntentHelper.openClass(mContext, mallIntent, MallOrderPayAct.REQUEST_PAY);
                break;
            case ORDER_ACTION_DELETE:
                //删除订单
                mOrderId = (long) args[0];
                XDialog.showSelectDialog(mContext, "删除后不可恢复，确认删除订单吗？", new DialogClickListenerCompat() {
                    @Override
                    public void confirm() {
                        getActivity().showProgressDialog("");
                        mHttpMall.HttpMallOrderDelete(mOrderId);
                    }
                });
                break;
            case ORDER_ACTION_CALL:
                //拨打电话
                if (!TextUtils.isEmpty(mCallTel)) {
                    call(mCallTel);
                } else {
                    mHttpMall.HttpMallHotLine(2);
                }
                break;
            case ORDER_ACTION_CONFIRM_GET:
                //确认收货
                mOrderId = (long) args[0];
                XDialog.showSelectDialog(mContext, "请确保您已收到商品\n再进行确认收货。", new DialogClickListenerCompat() {
                    @Override
                    public void confirm() {
                        getActivity().showProgressDialog("");
                        mHttpMall.HttpMallOrderConfirmGet(mOrderId);
                    }
                });
                break;
            case ORDER_ACTION_COMMENT:
                //评价
                mallIntent = new MallIntent() {
                    @Override
                    public String createUri(Context mCtx) {
                        return mCtx.getResources().getString(R.string.action_mall_order_appraise);
                    }

                    @Override
                    public Intent createIntent() {
                        // args[0] is read only when IntentHelper asks for the intent, not when
                        // this case runs.
                        OrderModel orderModel = (OrderModel) args[0];
                        // Uses the first goods item's id, or 0 when the list is empty. For
                        // example, goods with ids 12 then 30 give 12.
                        long goodsId = Utils.isEmpty(orderModel.goods) ? 0 : orderModel.goods.get(0).goodsId;
                        return new Intent().putExtra("Key1", orderModel.orderId).putExtra("Key2", goodsId);
                    }
                };
                IntentHelper.openClass(mContext, mallIntent, MallOrderAppraise.REQUEST_APPRAISE);
                break;
        }
        return null;
    }

    /**
     * 自定处理订单
     *
     * @param mResult
     * @param orderModel
     * @param action
     */
    private void orderActionAuto(IWorkResult mResult, OrderModel orderModel, String action) {
        // Maps an order button's text to an action; any text not listed does nothing. The support
        // call gets no result receiver, because its path only shows a dial prompt and never posts
        // a result.
        switch (action) {
            case "取消订单":
                Execute(ORDER_ACTION_CANCEL, mResult, orderModel.orderId);
                break;
            case "立即支付":
                Execute(ORDER_ACTION_PAY, mResult, orderModel);
                break;
            case "删除订单":
                Execute(ORDER_ACTION_DELETE, mResult, orderModel.orderId);
                break;
            case "联系客服":
                Execute(ORDER_ACTION_CALL, null);
                break;
            case "确认收货":
                Execute(ORDER_ACTION_CONFIRM_GET, mResult, orderModel.orderId);
                break;
            case "评价":
                Execute(ORDER_ACTION_COMMENT, mResult, orderModel);
                break;
        }
    }

    /**
     * A failed request hides the progress dialog and shows the failure message; no result is
     * posted.
     */
    @Override
    public void onFailure(Call call, int tag, String msg) {
        getActivity().dismissProgressDialog();
        getActivity().showToast(msg);
    }

    /**
     * Only code 0 counts as success; any other code just hides the progress dialog, with no toast
     * and no result. Delete, cancel and confirm post their action code with mOrderId. The hotline
     * response carries the phone number in its data.
     */
    @Override
    public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
        getActivity().dismissProgressDialog();
        if (code == 0) {
            switch (tag) {
                case HttpMall.HttpMallOrderDelete://删除订单
                    mIWorkResult.OnPostResult(ORDER_ACTION_DELETE, mOrderId);
                    break;
                case HttpMall.HttpMallOrderCancel://取消订单
                    mIWorkResult.OnPostResult(ORDER_ACTION_CANCEL, mOrderId);
                    break;
                case HttpMall.HttpMallOrderConfirmGet://确认收货
                    mIWorkResult.OnPostResult(ORDER_ACTION_CONFIRM_GET, mOrderId);
                    break;
                case HttpMall.HttpMallHotLine://客服热线
                    call(mResult.getData());
                    break;
            }
        }
    }

    /**
     * Empty until call() runs once, then holds the last number offered.
     */
    private String mCallTel;

    /**
     * Stores the number before asking, so it is cached even if the user declines. Dialing starts
     * only after the user confirms.
     */
    private void call(final String tel) {
        this.mCallTel = tel;
        XDialog.showSelectDialog(mContext, "拨打:" + tel, new DialogClickListenerCompat() {
                    @Override
                    public void confirm() {
                        Utils.onIntentCall(mContext, tel, false);
                    }
                }
        );
    }
}
