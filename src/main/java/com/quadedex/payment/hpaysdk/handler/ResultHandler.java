/*
 * Base of the SDK's result handlers. It splits each Message by its what value into onData for a
 * decrypted string or onFailed for a PayResult's code and message, and each subclass forwards
 * these to its own listener.
 */
package com.quadedex.payment.hpaysdk.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quadedex.payment.hpaysdk.common.PayResult;

/**
 * 在主线程接收请求结果：what为0时obj是解密后的数据，否则obj是PayResult
 */
abstract class ResultHandler extends Handler {

    protected Context context;

    ResultHandler() {
        // Binding to the main looper makes onData and onFailed run on the UI thread, whichever
        // thread posts the message.
        super(Looper.getMainLooper());
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            onData((String) msg.obj);
        } else {
            // Any what other than 0 must carry a PayResult in obj, or this cast throws
            // ClassCastException.
            PayResult result = (PayResult) msg.obj;
            onFailed(result.getCode(), result.getMsg());
        }
    }

    protected abstract void onData(String data);

    protected abstract void onFailed(String code, String msg);
}
