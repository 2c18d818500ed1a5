package renvevex.ccb.llbt.ccbpaylibrary.utils;

/**
 * 支付页面关闭时把订单状态交给调用方
 */
public interface PayResultCallback {

    /**
     * @param result 订单状态说明，见SDKWebViewActivity.billStatue
     */
    void getSDKResult(String result);
}
