package com.quadedex.payment.hpaysdk;

import android.content.Context;

import com.quadedex.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;

/**
 * 健康支付接口
 */
public interface HPayApi {

    /**
     * 支付
     * @param context 上下文
     * @param signature 签名
     * @param base64EncodeString 接口数据
     * @param callback 结果回调接口
     */
    void doPay(Context context, String signature, String base64EncodeString, HPayResultListener callback);

    /**
     * 绑卡认证
     */
    void doVerify(Context context, String signature, String base64EncodeString, HPayResultListener callback);

    /**
     * 获取支持的支付渠道
     */
    void getOpenChannel(Context context, String signature, String base64EncodeString,
                        HPayResultGetChannelListener callback);
}
