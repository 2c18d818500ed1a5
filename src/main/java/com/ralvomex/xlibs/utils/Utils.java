/*
 * Static helpers for emptiness checks, screen size (taken from ViewUtil), the app's version name,
 * mobile-number checks and starting a phone call.
 */
package com.ralvomex.xlibs.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.Collection;
import java.util.regex.Pattern;

public class Utils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Delegates to ViewUtil, which reads the pixel size from the context's display metrics.
     */
    public static int getScreenWidth(Context context) {
        return ViewUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ViewUtil.getScreenHeight(context);
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing versionName and any lookup failure both give "", so callers never get
            // null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Anchored at both ends: exactly eleven digits and the first is 1, so "12345678901" matches
     * but "0123456789" or a twelve-digit string does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * Eleven digits starting with 1.
     */
    public static boolean isMobile(String mobile) {
        // Trimming first lets surrounding spaces through, while spaces inside the number still
        // fail.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * Opens the dialer with the number; callDirect places the call at once instead.
     */
    public static void onIntentCall(Context context, String tel, boolean callDirect) {
        // The number is appended to "tel:" as given, with no check here that it is a valid number.
        Intent intent = new Intent(callDirect ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failure to start, for example when no activity handles the intent, is only printed and
        // not passed on.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
