/*
 * Stores the device information values read at connect time in one SharedPreferences file, each
 * value under its own key. needOta compares a given version string with the stored firmware
 * version.
 */
package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The device information service's values read at connect time (firmware, hardware, serial
 * number), kept in SharedPreferences.
 */
public class DeviceInformationServiceUtil {

    private static final String PREFERENCES = "belvatix_device_information";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getFirmwareVersion(Context context) {
        // Returns an empty string until the first read; needOta then returns false.
        return preferences(context).getString("firmware", "");
    }

    public static void saveFirmwareVersion(Context context, String version) {
        preferences(context).edit().putString("firmware", version).apply();
    }

    public static String getHardwareVersion(Context context) {
        return preferences(context).getString("hardware", "");
    }

    public static void saveHardwareVersion(Context context, String version) {
        preferences(context).edit().putString("hardware", version).apply();
    }

    public static String getSN(Context context) {
        return preferences(context).getString("sn", "");
    }

    public static void saveSN(Context context, String sn) {
        preferences(context).edit().putString("sn", sn).apply();
    }

    /**
     * True when the given (server) version is newer than the device's firmware, comparing the
     * dotted numbers in turn ("V1.0.10" is newer than "V1.0.9"); false when either is unknown.
     */
    public static boolean needOta(Context context, String firmwareVersion) {
        String current = getFirmwareVersion(context);
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(firmwareVersion)) {
            return false;
        }
        // Strips everything except digits and dots before splitting; for example, "V2.0" becomes
        // ["2", "0"].
        String[] a = firmwareVersion.replaceAll("[^0-9.]", "").split("\\.");
        String[] b = current.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing or empty parts count as 0; for example, "1.2" against "1.2.0" compares 0
            // with 0 at the third place and returns false.
            int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i]) : 0;
            // The first differing part decides; for example, "V2.0" against "1.9.9" returns true
            // because 2 > 1.
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
