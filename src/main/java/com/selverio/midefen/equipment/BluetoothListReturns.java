/*
 * Holds only the callback interface that receives a device list as JSON text.
 */
package com.selverio.midefen.equipment;

/**
 * 蓝牙设备列表的返回
 */
public class BluetoothListReturns {
	public interface OnBlueToothListBack {
		void onBlueToothListBack(String json);
	}
}
