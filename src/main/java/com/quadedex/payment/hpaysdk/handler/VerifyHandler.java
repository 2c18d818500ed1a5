/*
 * Reports the outcome of an authentication request to an HPayResultListener on the main thread,
 * parsing it exactly as PayHandler does. ResultCode and ResultMsg come from the decrypted JSON,
 * invalid JSON gives the FAILED code, and a failed request's code and message are passed through
 * unchanged.
 */
package com.quadedex.payment.hpaysdk.handler;

import com.quadedex.payment.hpaysdk.common.ResultEnum;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证结果处理器：数据为JSON，ResultCode为结果码，ResultMsg为说明
 */
public class VerifyHandler extends ResultHandler {

    private HPayResultListener listener;

    public void setListener(HPayResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // A reply lacking either field reaches the listener with "" in its place, not as a
            // failure.
            listener.result(json.optString("ResultCode"), json.optString("ResultMsg"));
        } catch (JSONException e) {
            listener.result(ResultEnum.FAILED.getCode(), "数据解析失败");
        }
    }

    @Override
    protected void onFailed(String code, String msg) {
        listener.result(code, msg);
    }
}
