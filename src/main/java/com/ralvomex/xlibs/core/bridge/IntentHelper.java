/*
 * Builds and starts activity intents, either from a class or from a UriCore whose text names the
 * target class. Every start goes through start or newIntent. Those two decide between a start for
 * a result and a plain start, and add the new-task flag when the context is not an Activity.
 */
package com.ralvomex.xlibs.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Opens screens by class or by UriCore. A UriCore's uri is the full class name of the activity;
 * its intent carries the extras. With a request code and an Activity context the screen is
 * started for a result.
 */
public class IntentHelper {

    public static void openClass(Context mCtx, Class<?> cls) {
        mCtx.startActivity(newIntent(mCtx, new Intent().setClass(mCtx, cls)));
    }

    public static void openClass(Context mCtx, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mCtx, cls);
        // A null bundle just leaves the intent without extras.
        if (bundle != null) intent.putExtras(bundle);
        mCtx.startActivity(newIntent(mCtx, intent));
    }

    /**
     * The values go under "Key1", "Key2", ... in their order.
     */
    public static void openClass(Context mCtx, Class<?> cls, Serializable... values) {
        Intent intent = new Intent(mCtx, cls);
        // Example: openClass(ctx, A.class, id, name) puts id under Key1 and name under Key2, so
        // the opened screen must read those same keys.
        for (int i = 0; i < values.length; i++) {
            intent.putExtra("Key" + (i + 1), values[i]);
        }
        mCtx.startActivity(newIntent(mCtx, intent));
    }

    public static void openClassResult(Context mCtx, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(mCtx, cls);
        if (bundle != null) intent.putExtras(bundle);
        // Goes through start, so a non-Activity context or a negative code falls back to a plain
        // start and no result comes back.
        start(mCtx, intent, requestCode);
    }

    public static void openClass(Context mCtx, UriCore uriCore) {
        // -1 means no result is requested.
        openClass(mCtx, uriCore, -1);
    }

    public static void openClass(Context mCtx, UriCore uriCore, int requestCode) {
        openClass(mCtx, uriCore, requestCode, false);
    }

    /**
     * Builds the intent of the UriCore; with onlyIntent it is returned unstarted so the caller can
     * start it itself (e.g. with a transition).
     */
    public static Intent openClass(Context mCtx, UriCore uriCore, int requestCode, boolean onlyIntent) {
        Intent intent = uriCore.createIntent();
        // createIntent returns null by default in UriCore, so an empty intent is used then; an
        // intent that is returned is changed in place by setClassName.
        if (intent == null) intent = new Intent();
        String cls = uriCore.createUri(mCtx);
        // An empty class name leaves the intent's own target untouched.
        if (!TextUtils.isEmpty(cls)) {
            intent.setClassName(mCtx, cls);
        }
        // With onlyIntent the new-task flag is not added here, so a caller that starts the intent
        // from a non-Activity context must add it itself.
        if (!onlyIntent) {
            start(mCtx, intent, requestCode);
        }
        return intent;
    }

    private static void start(Context mCtx, Intent intent, int requestCode) {
        // Only an Activity can receive the result, so other contexts and negative codes fall back
        // to a plain start.
        if (requestCode >= 0 && mCtx instanceof Activity) {
            ((Activity) mCtx).startActivityForResult(intent, requestCode);
        } else {
            mCtx.startActivity(newIntent(mCtx, intent));
        }
    }

    private static Intent newIntent(Context mCtx, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the application context.
        if (!(mCtx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
