/*
 * Adds to the BaseCallback outcome a resetPwd request that carries the activity it comes from.
 */
package com.ralvomex.xlibs.core.bridge.intents;

import android.app.Activity;

import com.ralvomex.xlibs.core.bridge.BaseCallback;

public interface UserCallback extends BaseCallback {
    void resetPwd(Activity from);
}
