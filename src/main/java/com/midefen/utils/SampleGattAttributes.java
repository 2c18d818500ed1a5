package com.midefen.utils;

/**
 * BLE 设备用到的服务和特征值 UUID
 */
public class SampleGattAttributes {
	/** 体重秤服务 */
	public static final String WEIGHT_SCALE_SERVICE = "0000181d-0000-1000-8000-00805f9b34fb";
	/** 体重测量值（indicate） */
	public static final String WEIGHT_SCALE_MEASUREMENT = "00002a9d-0000-1000-8000-00805f9b34fb";
	/** 打开通知/指示所写的描述符 */
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
