package com.quadedex.payment.hpaysdk.interfaces;

/**
 * 支付、认证结果回调
 */
public interface HPayResultListener {

    /**
     * @param resultCode 结果码，1001为成功
     * @param errorMsg 说明
     */
    void result(String resultCode, String errorMsg);
}
