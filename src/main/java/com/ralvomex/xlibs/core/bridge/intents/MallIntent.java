/*
 * UriCore subclass whose URI is the action text held in the mall detail string resource. It
 * returns null for both intent and callback. getCls reads any string resource by id through the
 * given context.
 */
package com.ralvomex.xlibs.core.bridge.intents;

import android.content.Context;
import android.content.Intent;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.bridge.BaseCallback;
import com.ralvomex.xlibs.core.bridge.UriCore;

public class MallIntent extends UriCore {
    @Override
    public String createUri(Context mCtx) {
        return mCtx.getResources().getString(R.string.action_mall_detail);
    }

    @Override
    public Intent createIntent() {
        return null;
    }

    @Override
    public BaseCallback createCallback() {
        return null;
    }

    public String getCls(Context mCtx, int id) {
        return mCtx.getResources().getString(id);
    }
}
