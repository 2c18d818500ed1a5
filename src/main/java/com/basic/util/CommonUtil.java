/*
 * Small static helpers for device language, package name, random numbers, carrier name and byte
 * conversion, each working on its own.
 */
package com.basic.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.Random;

public class CommonUtil {
    private static final Random RANDOM = new Random();

    /** Language code of the device, such as "zh" or "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isChinese() {
        // Only the language is compared, so zh with any country or script counts as Chinese.
        return "zh".equals(getLanguage());
    }

    /**
     * Whether this build is the Easy@Home edition, told by its package name.
     */
    public static boolean isEayAtHome(Context context) {
        // Lower-casing with Locale.US keeps the match independent of the device's locale.
        return context.getPackageName().toLowerCase(Locale.US).contains("easyathome");
    }

    /** A random number from 0 to n - 1. */
    public static int randomInt(int n) {
        // Random.nextInt throws IllegalArgumentException when n is zero or negative.
        return RANDOM.nextInt(n);
    }

    /**
     * Name of the SIM card's carrier, or "" when there is none.
     */
    public static String getProvidersName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator name both end as an empty string.
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    /**
     * Each pair of bytes (low byte first) becomes one short.
     */
    public static short[] convertByteArray2ShortArray(byte[] bytes) {
        return ByteUtil.toShorts(bytes);
    }
}
