package com.quadedex.payment.hpaysdk.interfaces;

import com.quadedex.payment.hpaysdk.model.PayChannel;

import java.util.List;

/**
 * 获取支付渠道结果回调
 */
public interface HPayResultGetChannelListener {

    /**
     * 获取失败
     */
    void result(String resultCode, String errorMsg);

    /**
     * 获取成功
     */
    void result(String resultCode, List<PayChannel> channels);
}
