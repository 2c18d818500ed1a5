// Stand-in for the bank's shared-wallet SDK (com.purse.ccbsharedpursesdk), which no registry serves.
// No wallet exists here: pay() reports back on the main thread that the order was not paid.
package com.purse.ccbsharedpursesdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.purse.ccbsharedpursesdk.message.CcbPayResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CcbSharedPursePay implements BasePay {

    private final CcbPayResultListener listener;

    private CcbSharedPursePay(Builder builder) {
        listener = builder.listener;
    }

    @Override
    public void pay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                try {
                    listener.sendMessage(new JSONObject().put("ERRCODE", "1").put("ERRMSG", "未支付").toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public static class Builder {
        Activity activity;
        CcbPayResultListener listener;
        String params;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The bank's SDK pays the order these params describe; this stub keeps them and the
         * activity but never reads either.
         */
        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public BasePay build() {
            return new CcbSharedPursePay(this);
        }
    }
}
