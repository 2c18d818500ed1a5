package com.midefen.utils;

/**
 * 本地保存的设备信息所用的键
 */
public class NamingRule {
	/** 设备字典（可绑定的设备类型，http 返回的 json） */
	public static final String BLUETOOTHTYPE = "bluetooth_type";
	/** 已绑定的设备（json） */
	public static final String BLUETOOTHDEVICE = "bluetooth_device";
}
