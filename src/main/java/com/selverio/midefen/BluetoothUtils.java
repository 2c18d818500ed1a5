/*
 * Copies the service UUIDs a device reports into a new mutable list. A null array from getUuids
 * becomes an empty list, so callers never receive null.
 */
package com.selverio.midefen;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import java.util.ArrayList;

/**
 * 蓝牙设备信息
 */
public class BluetoothUtils {

	/**
	 * 设备提供的服务UUID，未知时为空列表
	 */
	public static ArrayList<ParcelUuid> getDeviceUuids(BluetoothDevice device) {
		ArrayList<ParcelUuid> result = new ArrayList<ParcelUuid>();
		ParcelUuid[] uuids = device.getUuids();
		if (uuids != null) {
			for (ParcelUuid uuid : uuids) {
				result.add(uuid);
			}
		}
		return result;
	}
}
