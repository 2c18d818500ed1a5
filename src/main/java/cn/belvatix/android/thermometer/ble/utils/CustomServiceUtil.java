/*
 * Holds the device debug JSON in a static field, in memory only, so after a process restart it is
 * "{}" until the next connect reads it.
 */
package cn.belvatix.android.thermometer.ble.utils;

/**
 * The device debug info (JSON text) read from the device's own service at connect time.
 */
public class CustomServiceUtil {

    private static String deviceInfo = "{}";

    public static String getDeviceInfo() {
        return deviceInfo;
    }

    public static void setDeviceInfo(String info) {
        deviceInfo = info;
    }
}
