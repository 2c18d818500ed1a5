/*
 * UriCore subclass whose three factory methods all return null, so it supplies no URI, no intent
 * and no callback to whatever asks it for one.
 */
package com.ralvomex.xlibs.core.bridge.intents;

import android.content.Context;
import android.content.Intent;

import com.ralvomex.xlibs.core.bridge.BaseCallback;
import com.ralvomex.xlibs.core.bridge.UriCore;

public class PhotoIntent extends UriCore {


    @Override
    public String createUri(Context mCtx) {
        return null;
    }

    @Override
    public Intent createIntent() {
        return null;
    }

    @Override
    public BaseCallback createCallback() {
        return null;
    }
}
