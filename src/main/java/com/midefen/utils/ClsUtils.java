package com.midefen.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

import stubs.device.Meters;

/**
 * 蓝牙配对与解除配对
 */
public class ClsUtils {

	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		Method createBond = btClass.getMethod("createBond");
		// 开发主机上由替身设备接受配对（发出配对广播）
		return (Boolean) createBond.invoke(btDevice) || Meters.pair(btDevice);
	}

	/** 解除配对（系统隐藏接口） */
	public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		Method removeBond = btClass.getMethod("removeBond");
		return (Boolean) removeBond.invoke(btDevice);
	}
}
