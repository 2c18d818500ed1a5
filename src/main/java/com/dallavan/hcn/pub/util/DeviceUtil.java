/*
 * Collects an identifier, model name and OS release into a DeviceInfo holder. The identifier is a
 * name-based UUID built from the Android ID, or from Build.SERIAL when the Android ID is null, so
 * the same input always yields the same UUID.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

    public static class DeviceInfo {
        /** 设备唯一标识 */
        public String uuid;
        public String model;
        public String osVersion;
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes makes an MD5-based version 3 UUID; the bytes come from the platform
        // default charset.
        info.uuid = androidId == null ? UUID.nameUUIDFromBytes(Build.SERIAL.getBytes()).toString()
                : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        return info;
    }
}
