/*
 * Drives the payment-deadline countdown of the payment-choice screen. TIME_COUNT starts a
 * one-second CountDownTimer from the remaining milliseconds in params[0], writing minutes and
 * seconds into timeCount on each tick. When the timer finishes, it disables payNow and shows the
 * timeout text. ONDESTROY cancels the timer, and other task types are ignored.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActPaymentChooseBinding;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.utils.LogCat;

public class PaymentChooseWork extends IWork<ActPaymentChooseBinding> {
    public static final int ONDESTROY = 782;
    public static final int TIME_COUNT = 781;
    public static final int PAY = 951;

    /**
     * Created once; together with timeStarted, this makes later TIME_COUNT calls no-ops, even with
     * a different duration.
     */
    TimeCount time;
    boolean timeStarted;
    /**
     * Set to true only when the countdown reaches zero.
     */
    boolean isOVerTime;


    public PaymentChooseWork(MallBaseActivity mBaseActivity) {
        super(mBaseActivity);
    }

    @Override
    public Object Execute(int taskType, final IWorkResult iWorkResult, final Object... params) {
        switch (taskType) {
            case ONDESTROY: {
                onDestroy();
                break;
            }
            case TIME_COUNT: {
                // params[0] must be a boxed Long, or this cast throws.
                startCountDown((long)params[0]);
                break;
            }
        }
        return null;
    }

    /*
    * 支付成功跳转到成功页面
    * */
    private void payReultOk(final String orderId) {
        // Opens the pay-result page with the order id under Key1 and true under Key2, then
        // finishes the host activity.
        MallIntent mallIntent = new MallIntent() {
            @Override
            public String createUri(Context mCtx) {
                return mCtx.getResources().getString(R.string.action_mall_pay_result_ok);
            }

            @Override
            public Intent createIntent() {
                return new Intent().putExtra("Key1", orderId).putExtra("Key2",true);
            }
        };
        IntentHelper.openClass(mContext, mallIntent);
        getActivity().finish();
    }

    /*
     * 支付失败跳转到订单页面
     * */
    private void payError(final String orderIds) {
        MallIntent mallIntent = new MallIntent() {
            @Override
            public String createUri(Context mCtx) {
                return mCtx.getResources().getString(R.string.action_mall_order);
            }

            @Override
            public Intent createIntent() {
                return new Intent().putExtra("Key1", true);
            }
        };
        IntentHelper.openClass(mContext, mallIntent);
        getActivity().finish();
    }




    /*
    * 倒计时
    * */
    public void startCountDown(long surplusTimes) {
        if (time == null) {
            time = new TimeCount(surplusTimes, 1000);
        }
        if (!timeStarted) {
            timeStarted = true;
            time.start();
        }
    }

    /**
     * An inner class, so its callbacks reach the outer getModel() and the isOVerTime flag.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isOVerTime = true;
            LogCat.w("已超时~");
            // Disabling the pay button is how a timed-out order is kept from being paid on this
            // screen.
            getModel().payNow.setEnabled(false);
            getModel().timeCount.setText("支付超时");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // This local variable hides the outer timer field of the same name within onTick.
            String time = getSurplusTime(millisUntilFinished);
            getModel().timeCount.setText(time);
        }

        public String getSurplusTime(long surplusTimes) {
            // Only the minutes and seconds within the current hour reach the output. For example,
            // 3725000 ms gives second 3725, m 125, mi 2 and s 5, so "02:05"; the day and hour are
            // not part of the string.
            long second = surplusTimes / 1000;
            long sd = second % 86400;
            long day = second / 86400;
            long h = sd / 3600;
            long m = sd % 3600;
            long mi = m / 60;
            long s = m % 60;
            String minutes;
            String seconds;
            // Each part is padded to two digits, so 5 becomes "05".
            if (mi < 10){
                minutes = "0"+mi;
            }else {
                minutes = mi+"";
            }
            if (s < 10){
                seconds = "0"+s;
            }else {
                seconds = s+"";
            }
            return minutes+":"+seconds;
        }
    }

    public void onDestroy(){
        // Guarded because ONDESTROY can run before any countdown was started.
        if (time != null){
            time.cancel();
        }
    }

}
