/*
 * Pairs or unpairs a Bluetooth device by looking up createBond or removeBond on the given class
 * through reflection and invoking it on the device.
 */
package com.selverio.midefen.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

import stubs.device.Meters;

/**
 * 蓝牙配对：通过反射调用BluetoothDevice的createBond/removeBond
 */
public class ClsUtils {

	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		// The framework result is checked first, and Meters.pair runs only when it returns false,
		// because || short-circuits.
		Method createBondMethod = btClass.getMethod("createBond");
		// 开发主机上由替身设备接受配对（发出配对广播）
		return (Boolean) createBondMethod.invoke(btDevice) || Meters.pair(btDevice);
	}

	public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		Method removeBondMethod = btClass.getMethod("removeBond");
		// A missing method or a failed invoke surfaces as an exception to the caller.
		return (Boolean) removeBondMethod.invoke(btDevice);
	}
}
