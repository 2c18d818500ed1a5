/*
 * Stores the last battery level read from the device in SharedPreferences.
 */
package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;

/**
 * The battery level (percent) last read from the device.
 */
public class BatteryServiceUtil {

    private static final String PREFERENCES = "belvatix_battery";

    public static int getBatteryLevel(Context context) {
        // 0 before any successful read.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt("level", 0);
    }

    public static void saveBatteryLevel(Context context, int level) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt("level", level).apply();
    }
}
