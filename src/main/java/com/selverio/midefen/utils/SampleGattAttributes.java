/*
 * Holds the UUID strings for the weight scale service, its measurement characteristic and the
 * client characteristic configuration descriptor.
 */
package com.selverio.midefen.utils;

/**
 * 蓝牙GATT服务和特征的UUID（Bluetooth SIG标准）
 */
public class SampleGattAttributes {
	public static String WEIGHT_SCALE_SERVICE = "0000181d-0000-1000-8000-00805f9b34fb";
	public static String WEIGHT_SCALE_MEASUREMENT = "00002a9d-0000-1000-8000-00805f9b34fb";
	public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
