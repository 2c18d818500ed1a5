/*
 * Builds an explicit Intent for the given activity class, packs the varargs extras into it, and
 * starts it either directly or for a result. Both entry points go through createIntent, so extras
 * follow the same key rules either way.
 */
package com.ralvomex.ylibs.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Opens screens. Extras: a Bundle is added as it is; any other values go in order under the keys
 * "Key1", "Key2", ...
 */
public class IntentHelper {

    public static void openClass(Context context, Class<?> clazz, Object... extras) {
        Intent intent = createIntent(context, clazz, extras);
        // Starting an activity from a context that is not an Activity, such as an application or
        // service context, fails without FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that
        // case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the screen for a result; context must be an Activity.
     */
    public static void openClassResult(Context context, Class<?> clazz, int requestCode, Object... extras) {
        ((Activity) context).startActivityForResult(createIntent(context, clazz, extras), requestCode);
    }

    private static Intent createIntent(Context context, Class<?> clazz, Object... extras) {
        Intent intent = new Intent(context, clazz);
        int key = 1;
        for (Object value : extras) {
            if (value instanceof Bundle) {
                intent.putExtras((Bundle) value);
                continue;
            }
            // The key counter advances for every non-Bundle value, even one that matches no branch
            // below, such as null: extras ("a", null, 5) give Key1="a" and Key3=5, with no Key2.
            String name = "Key" + key++;
            if (value instanceof String) {
                intent.putExtra(name, (String) value);
            } else if (value instanceof Integer) {
                intent.putExtra(name, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(name, (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(name, (Boolean) value);
            } else if (value instanceof Double) {
                intent.putExtra(name, (Double) value);
            } else if (value instanceof Float) {
                intent.putExtra(name, (Float) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(name, (Parcelable) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(name, (Serializable) value);
            }
        }
        return intent;
    }
}
