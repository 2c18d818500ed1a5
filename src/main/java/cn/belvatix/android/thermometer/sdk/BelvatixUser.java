/*
 * Registers, signs in and signs out an SDK user through UserBusinessManager, and turns each result
 * into a Response for the one BelvatixCallback set with setCallback. createUser and signIn first
 * store userName as the app key, then pass the phone number and password with a fixed country
 * code. The callback field is read only when the answer arrives, so it can be set or replaced
 * after a request has started.
 */
package cn.belvatix.android.thermometer.sdk;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.util.Callback;

import java.util.HashMap;

/**
 * SDK 用户实现：账号为手机号（userNameType），userName为接入方的app key，随每个请求发送
 */
class BelvatixUser {

    /**
     * Sent unchanged with every registration and login.
     */
    private static final int COUNTRY_CODE = 86;

    private BelvatixSDK.BelvatixCallback callback;

    void setCallback(BelvatixSDK.BelvatixCallback callback) {
        this.callback = callback;
    }

    void createUser(Context context, String userName, long userNameType, String password) {
        // Stored before the request starts so that the request carries this app key.
        AuthorizationManager.getInstance(context).setAppKey(context, userName);
        UserBusinessManager.getInstance().registerPhone(context, userNameType, password, COUNTRY_CODE, 0, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                // With no callback set, the result is dropped silently.
                if (callback != null) callback.createUser(toResponse(result, obj));
            }
        });
    }

    void signIn(Context context, String userName, long userNameType, String password) {
        AuthorizationManager.getInstance(context).setAppKey(context, userName);
        UserBusinessManager.getInstance().login(context, COUNTRY_CODE, userNameType, null, password, new Callback() {
            @Override
            public void doCallback(Boolean result, Object obj) {
                if (callback != null) callback.login(toResponse(result, obj));
            }
        });
    }

    void signOut(Context context) {
        UserBusinessManager.getInstance().logout(context);
    }

    /**
     * The user calls report only success and a message; the SDK callback gets them as a Response
     * with code 200 or 400.
     */
    private static Response toResponse(Boolean result, Object message) {
        // For example a successful call with message "ok" gives code 200 and message "ok"; a null
        // message becomes the text "null". Headers are empty and the remaining fields null or 0.
        return new Response(null, result ? 200 : 400, String.valueOf(message),
                new HashMap<String, String>(), null, 0, 0);
    }
}
