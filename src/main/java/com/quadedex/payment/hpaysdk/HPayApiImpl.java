/*
 * Sends payment, card-binding verification and channel-list requests for one merchant to one base
 * URL, and delivers each result asynchronously through an Android Handler. Each public call sets
 * the context and listener on its own handler, wraps the caller's signed Base64 data in an XML
 * request and posts it on a new thread. That thread parses the XML reply, checks RetCode, verifies
 * the signature, decrypts Data and sends exactly one Message: what 0 with the decrypted text, or
 * what -1 with a PayResult.
 */
package com.quadedex.payment.hpaysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quadedex.payment.hpaysdk.handler.ChannelHandler;
import com.quadedex.payment.hpaysdk.handler.PayHandler;
import com.quadedex.payment.hpaysdk.handler.VerifyHandler;
import com.quadedex.payment.hpaysdk.crypto.CryptoUtil;
import com.quadedex.payment.hpaysdk.common.ResultEnum;
import com.quadedex.payment.hpaysdk.common.PayResult;
import com.quadedex.payment.hpaysdk.common.util.HttpUtil;
import com.quadedex.payment.hpaysdk.common.util.XmlResult;
import com.quadedex.payment.hpaysdk.common.util.XmlUtil;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;
import com.quadedex.payment.hpaysdk.model.PaymentRequest;

import java.io.StringReader;

class HPayApiImpl implements HPayApi {

    /**
     * Copied into every request by the three public calls.
     */
    private String merchantNo;
    /**
     * Every request goes to this same URL; only the function id in the request tells the
     * operations apart.
     */
    private String url;

    /**
     * One handler per operation, created once and reused by every later call of that operation.
     */
    private PayHandler payHandler = new PayHandler(); // 支付结果处理器
    private VerifyHandler verifyHandler = new VerifyHandler(); // 认证结果处理器
    private ChannelHandler channelHandler = new ChannelHandler(); // 获取商家可使用的支付渠道处理器


    /**
     * HPayApi构造函数
     * @param merchantNo 商户号
     * @param url 基础URL
     */
    public HPayApiImpl (String merchantNo, String url) {
        this.merchantNo = merchantNo;
        this.url = url;
    }

    /**
     * 构造接口请求原文
     * @param context 上下文
     * @param merchantNo 商户号
     * @param function_id 接口号
     * @param data 接口数据
     * @param Signature 签名
     * @return 接口请求
     */
    private String buildRequest(Context context, String merchantNo, String function_id, String data,
                                String Signature) {
        PaymentRequest request = new PaymentRequest();
        request.setMerchantNo(merchantNo);
        request.setFuncId(function_id);
        // The timestamp is the current time in decimal milliseconds, and the bundle id is the
        // app's package name.
        request.setTimestamp(String.valueOf(System.currentTimeMillis()));
        request.setSignature(Signature);
        request.setBundleId(context.getPackageName());
        request.setData(data);
        return request.toXml();
    }

    /**
     * 发起接口请求
     * @param url 基础URL
     * @param body 接口请求数据
     * @param handler Handler
     */
    private void post(final String url, final String body, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                Message message = Message.obtain();
                // Starts as failure so every path except a verified reply reports -1; only the
                // success branch sets 0.
                message.what = -1;
                try {
                    // 发送request请求，并读取responseBody
                    String result = HttpUtil.request(url, body);
                    // 解析responseBody
                    XmlResult xmlResult = XmlUtil.parse(new StringReader(result));
                    String retCode = xmlResult.getValue("RetCode");
                    String retMsg = xmlResult.getValue("RetMsg");
                    // Comparing from the literal means a null RetCode falls to the failure branch
                    // instead of throwing.
                    if ("0000".equals(retCode)) {
                        String data = xmlResult.getValue("Data");
                        String sign = xmlResult.getValue("Key");
                        String timestamp = xmlResult.getValue("Timestamp");
                        String signature = xmlResult.getValue("Signature");
                        if (verifySign(sign, data, timestamp, signature)) { //验签成功
                            message.what = 0;
                            // The Key field is decrypted first, and its result is the key for
                            // Data, so Data is only read after the signature over both has
                            // matched.
                            message.obj = CryptoUtil.decrypt(data, CryptoUtil.decrypt(sign, "RESPONSE_KEY_PLACEHOLDER", "utf-8"), "utf-8");
                        } else {
                            message.obj = -1;
                            message.obj = new PayResult(ResultEnum.VERIFY_FAILED, "验签失败");
                        }
                    } else { //请求后处理失败
                        message.obj = -1;
                        message.obj = new PayResult(ResultEnum.FAILED, retMsg);
                    }
                } catch (Exception e) { //其他错误，包括请求失败
                    message.obj = -1;
                    message.obj = new PayResult(ResultEnum.FAILED, "网络请求失败");
                } finally {
                    // Sending in finally gives the handler one message per request, even after an
                    // exception.
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * 验签
     * @param keyB64 key
     * @param dataB64 data
     * @param timestamp 响应时间
     * @param signature 签名
     * @return 验签成功/失败
     */
    private boolean verifySign(String keyB64, String dataB64, String timestamp, String signature) {
        // The expected signature is the hash of the hash of timestamp, key and data joined in that
        // order with no separator, so changing the order breaks every match.
        String signData = CryptoUtil.hash(CryptoUtil.hash(timestamp + keyB64 + dataB64));
        return TextUtils.equals(signature, signData);
    }

    /**
     * 支付
     * @param context 上下文
     * @param signature 签名
     * @param base64EncodeString 接口数据
     * @param callback 结果回调接口
     */
    @Override
    public void doPay(Context context, String signature, String base64EncodeString, HPayResultListener callback) {
        // Context and listener are set before the thread starts, so they are already on the
        // handler when its message arrives.
        payHandler.setContext(context);
        payHandler.setListener(callback);
        // P2003 is the pay function id; verify uses the same builder with P2010, and channels with
        // P2007.
        post(url, buildRequest(context, merchantNo, "P2003", base64EncodeString, signature), payHandler);
    }

    /**
     * 绑卡认证
     * @param context 上下文
     * @param signature 签名
     * @param base64EncodeString 接口数据
     * @param callback 结果回调接口
     */
    @Override
    public void doVerify(Context context, String signature, String base64EncodeString,
                         HPayResultListener callback) {
        verifyHandler.setContext(context);
        verifyHandler.setListener(callback);
        post(url, buildRequest(context, merchantNo, "P2010", base64EncodeString, signature), verifyHandler);
    }

    /**
     * 获取支持的支付渠道
     * @param context 上下文
     * @param signature 签名
     * @param base64EncodeString 接口数据
     * @param callback 结果回调接口
     */
    @Override
    public void getOpenChannel(Context context, String signature, String base64EncodeString,
                               HPayResultGetChannelListener callback) {
        // Here the listener is set before the context, unlike the other two calls; both still
        // happen before the post.
        channelHandler.setListener(callback);
        channelHandler.setContext(context);
        post(url, buildRequest(context, merchantNo, "P2007", base64EncodeString, signature), channelHandler);
    }
}
