// Stand-in for the bank's net-pay SDK (com.ccb.ccbnetpay), which no registry serves. No bank app or
// payment service exists here: pay() reports back on the main thread that the order was not paid.
package com.ccb.ccbnetpay.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

public abstract class Platform {

    public enum PayStyle {
        APP_OR_H5_PAY, APP_PAY, H5_PAY
    }

    /** What the stand-in hands to onFailed: the order stays unpaid. */
    public static final String UNPAID = "未支付";

    protected final Activity activity;
    protected final CcbPayResultListener listener;
    protected final String params;

    /**
     * activity and params are kept but never read by pay(), whereas the bank's SDK takes params as
     * the order to be paid.
     */
    protected Platform(Builder<?> builder) {
        activity = builder.activity;
        listener = builder.listener;
        params = builder.params;
    }

    public void pay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(UNPAID);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        Activity activity;
        CcbPayResultListener listener;
        String params;

        public B setActivity(Activity activity) {
            this.activity = activity;
            return (B) this;
        }

        public B setListener(CcbPayResultListener listener) {
            this.listener = listener;
            return (B) this;
        }

        public B setParams(String params) {
            this.params = params;
            return (B) this;
        }

        public abstract Platform build();
    }
}
