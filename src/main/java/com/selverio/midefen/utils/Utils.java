/*
 * Supplies this device's id for server requests, tells whether a Bluetooth device is low energy,
 * and maps device type numbers to display names.
 */
package com.selverio.midefen.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备编号、蓝牙类型名称
 */
public class Utils {
	private static final String[] NAMES = { "", "血压", "血糖", "血氧", "体重", "体脂", "腰围", "身高", "心电", "计步器", "体温计" };

	/**
	 * 本机编号：ANDROID_ID，取不到时用设备型号
	 */
	public static String getSysDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null or blank id counts as missing, the same test as StringUtil.isEmpty.
		return id == null || id.trim().length() == 0 ? Build.SERIAL : id;
	}

	/**
	 * 是否低功耗(BLE)蓝牙设备
	 */
	public static boolean checkBleDevice(BluetoothDevice device) {
		// The SDK check runs before getType, which only exists from API 18 onward.
		return device != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
				&& device.getType() == BluetoothDevice.DEVICE_TYPE_LE;
	}

	/**
	 * 蓝牙设备类型对应的名称，未知类型返回""
	 */
	public static String getBluetoothName(int dvtype) {
		if (dvtype == 99) {
			return "身份证";
		}
		// Index 0 is an empty entry so that type numbers index the array directly. Type 0,
		// negative types, and types above 10 other than 99 all give "".
		return dvtype > 0 && dvtype < NAMES.length ? NAMES[dvtype] : "";
	}
}
