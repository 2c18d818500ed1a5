/*
 * Keeps one process-wide set of mall settings and host hooks, built when the class loads and
 * reached through getInstance. Setters return the instance so calls can be chained, and the field
 * defaults apply until the host replaces them. The image-load callback is static and kept apart
 * from the instance. Login state is the token in SessionData: AutoLoginListener writes it and
 * isLogin reads it.
 */
package com.ralvomex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.ralvomex.mall.model.WXPayModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.MallBaseFragmentActivity;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Settings of the embedded mall and the hooks the host app gives it: server address and API
 * credentials, the host's main activity, payment, login and image loading.
 */
public class AIJKMallconfig {
    /**
     * Sent once signed in; the goods detail screen (XMallDetailAct.ACTION_LOGIN) goes on buying.
     */
    static final String ACTION_LOGIN = "action_mall_login";
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static AIJKMallconfig instance = new AIJKMallconfig();
    /**
     * Stays null until setOnImageLoadCallback is called, so callers of the getter must allow for
     * null.
     */
    private static OnImageLoadCallback sOnImageLoadCallback;

    /**
     * When null or empty, getServerUrl falls back to the system property.
     */
    private String mServerUrl;
    /**
     * setOpen replaces these three values together; they are stored as given, without checks.
     */
    private String mOpenId = "resident";
    private String mOpenSecret = "";
    private String mOpenVersion = "1.0";
    /**
     * Has no setter, so the preferences name is always "aijk_mall".
     */
    private String mSharedPrefrensName = "aijk_mall";
    private String mWXKey = "";
    /**
     * Raw Class: setMainActivity stores any class without checking that it is an Activity.
     */
    private Class mMainActivity = AIJKMallMainAct.class;
    /**
     * The default makes every payment end as failed until the host sets its own delegate.
     */
    private PayDelegate mPayDelegate = new UnpaidPayDelegate();
    /**
     * Null by default; getOnBuyBtnClickListener returns null until a listener is set.
     */
    private OnBuyBtnClickListener mOnBuyBtnClickListener;
    /**
     * The default signs in to the mall as the app's current user.
     */
    private OnRegisterListener mOnRegisterListener = new AutoLoginListener();
    /**
     * getActivities returns this live list, not a copy, and nothing here synchronizes access to
     * it.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    /**
     * The host starts the named payment app for the given activity; UnpaidPayDelegate shows the
     * default handling of an unpaid order.
     */
    public interface PayDelegate {
        void onStartAliPay(Activity activity, String orderInfo);

        void onStartWeChatPay(Activity activity, WXPayModel payReq);
    }

    public interface OnBuyBtnClickListener {
        void onBuybtnClick(Activity activity);
    }

    public interface OnRegisterListener {
        void onPrepareRegister(Activity activity);
    }

    public interface OnImageLoadCallback {
        void onImageLoad(ImageView view, String url);
    }

    public static AIJKMallconfig getInstance() {
        return instance;
    }

    /**
     * A private constructor keeps the eager instance the only one.
     */
    private AIJKMallconfig() {
    }

    /**
     * The mall server; unless set, the hcn.server setting with a trailing '/'.
     */
    public String getServerUrl() {
        // Both null and "" fall through. A set URL is returned unchanged, while the property
        // value, or the default, gets one '/' appended.
        if (!TextUtils.isEmpty(mServerUrl)) return mServerUrl;
        return System.getProperty("hcn.server", "http://127.0.0.1:8080") + "/";
    }

    public AIJKMallconfig setServerUrl(String serverUrl) {
        this.mServerUrl = serverUrl;
        return this;
    }

    public String getOepnId() {
        return mOpenId;
    }

    public String getOpenSecret() {
        return mOpenSecret;
    }

    public String getOpenVersion() {
        return mOpenVersion;
    }

    /**
     * All three values are replaced at once, including with null.
     */
    public AIJKMallconfig setOpen(String openId, String openSecret, String openVersion) {
        this.mOpenId = openId;
        this.mOpenSecret = openSecret;
        this.mOpenVersion = openVersion;
        return this;
    }

    public String getSharedPrefrensName() {
        return mSharedPrefrensName;
    }

    public String getWXKey() {
        return mWXKey;
    }

    public AIJKMallconfig setWXKey(String wxKey) {
        this.mWXKey = wxKey;
        return this;
    }

    public Class getMainActivity() {
        return mMainActivity;
    }

    public AIJKMallconfig setMainActivity(Class mainActivity) {
        this.mMainActivity = mainActivity;
        return this;
    }

    public PayDelegate getPayDelegate() {
        return mPayDelegate;
    }

    public AIJKMallconfig setPayDelegate(PayDelegate payDelegate) {
        this.mPayDelegate = payDelegate;
        return this;
    }

    public OnBuyBtnClickListener getOnBuyBtnClickListener() {
        return mOnBuyBtnClickListener;
    }

    public AIJKMallconfig setOnBuyBtnClickListener(OnBuyBtnClickListener listener) {
        this.mOnBuyBtnClickListener = listener;
        return this;
    }

    public OnRegisterListener getOnRegisterListener() {
        return mOnRegisterListener;
    }

    public AIJKMallconfig setOnRegisterListener(OnRegisterListener listener) {
        this.mOnRegisterListener = listener;
        return this;
    }

    public static OnImageLoadCallback getOnImageLoadCallback() {
        return sOnImageLoadCallback;
    }

    /**
     * Static, so one callback serves every caller, whatever instance it holds.
     */
    public static void setOnImageLoadCallback(OnImageLoadCallback callback) {
        sOnImageLoadCallback = callback;
    }

    public void addActivity(Activity activity) {
        // Duplicates are allowed, and remove drops only the first equal entry, so an activity
        // added twice must be removed twice.
        mActivities.add(activity);
    }

    public void remove(Activity activity) {
        mActivities.remove(activity);
    }

    public List<Activity> getActivities() {
        return mActivities;
    }

    /**
     * Logged in to the mall once a mall token is stored.
     */
    public static boolean isLogin(Context context) {
        // Any non-empty stored token counts as logged in; the token is not checked with the
        // server.
        return !TextUtils.isEmpty(SessionData.getObject(context, SessionData.KEY_TOKEN, "").toString());
    }

    /**
     * 我的订单
     */
    public static void openMallOrder(Context context) {
        // The target URI is read from the action_mall_order string with the context passed to
        // createUri.
        IntentHelper.openClass(context, new MallIntent() {
            @Override
            public String createUri(Context mCtx) {
                return mCtx.getResources().getString(R.string.action_mall_order);
            }
        });
    }

    /**
     * No payment app here: every payment comes back unpaid, reported as failed to the screen.
     */
    static class UnpaidPayDelegate implements PayDelegate {
        @Override
        public void onStartAliPay(Activity activity, String orderInfo) {
            unpaid(activity);
        }

        @Override
        public void onStartWeChatPay(Activity activity, WXPayModel payReq) {
            unpaid(activity);
        }

        private void unpaid(Activity activity) {
            // An activity that is not a MallBaseFragmentActivity gets no feedback that the payment
            // failed.
            if (activity instanceof MallBaseFragmentActivity) {
                ((MallBaseFragmentActivity) activity).payFailed();
            }
        }
    }

    /**
     * Signs in to the mall server (user/autologin), keeps the token, and tells the waiting detail
     * screen to go on with the purchase.
     */
    static class AutoLoginListener implements OnRegisterListener {
        @Override
        public void onPrepareRegister(final Activity activity) {
            // 以应用当前登录用户的身份登录商城
            UserInfoVo user = AppApplication.userInfoVo != null ? AppApplication.userInfoVo : new UserInfoVo();
            // Maps "1" to 1, "2" to 2 and anything else, null included, to 0; calling equals on
            // the literal avoids a NullPointerException when sex is null.
            int gender = "1".equals(user.sex) ? 1 : "2".equals(user.sex) ? 2 : 0;
            new HttpMall(activity, new OnRequestCallback() {
                @Override
                public void onFailure(Call call, int tag, String msg) {
                    // A network failure shows a toast only on MallBaseFragmentActivity screens;
                    // other activities see nothing.
                    if (activity instanceof MallBaseFragmentActivity) {
                        ((MallBaseFragmentActivity) activity).showToast(msg);
                    }
                }

                @Override
                public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                    Object token = mResult.getResultData();
                    // Success needs code 0 and a non-empty token. For example, code 0 with a null
                    // result falls to the else branch and shows the server message, or "登录失败" when
                    // that message is empty.
                    if (code == 0 && token != null && !TextUtils.isEmpty(token.toString())) {
                        // The token is stored before the broadcast, so a receiver of ACTION_LOGIN
                        // already sees isLogin return true.
                        SessionData.setObject(activity, SessionData.KEY_TOKEN, token.toString());
                        activity.sendBroadcast(new Intent(ACTION_LOGIN));
                    } else if (activity instanceof MallBaseFragmentActivity) {
                        ((MallBaseFragmentActivity) activity).showToast(TextUtils.isEmpty(msg) ? "登录失败" : msg);
                    }
                }
            }).HttpAutoLogin(user.dob, 1, "", gender, user.certificate.certificateNo, 1, user.phoneNo, 1, user.personName, 0, "");
        }
    }
}
