/*
 * UriCore subclass that carries a BaseCallback given by the caller and returns it from
 * createCallback. Its URI is an empty string and its intent is null.
 */
package com.ralvomex.xlibs.core.bridge.intents;

import android.content.Context;
import android.content.Intent;

import com.ralvomex.xlibs.core.bridge.BaseCallback;
import com.ralvomex.xlibs.core.bridge.UriCore;

public class UserIntent extends UriCore {

    public static final int ACTION_RESET_PASSWORD = -1001;

    public static final int ACTION_FORGOR_PASSWORD = -1002;
    private BaseCallback mCallback;

    /**
     * The callback is kept as given, null included, and createCallback returns that same
     * reference.
     */
    public UserIntent(BaseCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public String createUri(Context mCtx) {
        return "";
    }

    @Override
    public Intent createIntent() {
        return null;
    }

    @Override
    public BaseCallback createCallback() {
        return mCallback;
    }
}
