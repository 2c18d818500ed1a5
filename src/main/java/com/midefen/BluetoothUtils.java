/*
 * Returns a device's cached service UUIDs as a list, empty rather than null when the platform
 * reports none.
 */
package com.midefen;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 设备的服务 UUID
 */
public class BluetoothUtils {

	public static ArrayList<ParcelUuid> getDeviceUuids(BluetoothDevice device) {
		ArrayList<ParcelUuid> list = new ArrayList<ParcelUuid>();
		ParcelUuid[] uuids = device.getUuids();
		if (uuids != null) {
			Collections.addAll(list, uuids);
		}
		return list;
	}
}
