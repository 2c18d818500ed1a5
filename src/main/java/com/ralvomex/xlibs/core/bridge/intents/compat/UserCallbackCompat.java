/*
 * Abstract adapter that gives empty bodies for resetPwd, OnComplete and OnFail of UserCallback, so
 * subclasses override just the hooks they need.
 */
package com.ralvomex.xlibs.core.bridge.intents.compat;

import android.app.Activity;

import com.ralvomex.xlibs.core.bridge.intents.UserCallback;

public abstract class UserCallbackCompat implements UserCallback {

    @Override
    public void resetPwd(Activity from) {

    }

    @Override
    public void OnComplete(Object mResult) {

    }

    @Override
    public void OnFail(String msg, int code) {

    }
}
