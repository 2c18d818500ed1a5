/*
 * Abstract screen target that IntentHelper turns into an intent: subclasses must give the class
 * name and may add an extras intent or a callback.
 */
package com.ralvomex.xlibs.core.bridge;

import android.content.Context;
import android.content.Intent;

/**
 * Describes a screen to open without naming its class in code: createUri gives the class name
 * (kept in a string resource), createIntent the extras, createCallback what it reports back.
 */
public abstract class UriCore {

    public abstract String createUri(Context mCtx);

    /**
     * Null tells IntentHelper to start from an empty intent.
     */
    public Intent createIntent() {
        return null;
    }

    public BaseCallback createCallback() {
        return null;
    }
}
