/*
 * bluetoothWeight sends the callback a fixed JSON with code -4 and a connection-failure message,
 * without touching any connection.
 */
package com.selverio.midefen.equipment;

/**
 * 经典蓝牙体重秤的回调接口（测量由连接器收到的数据驱动）
 */
public class BluetoothWeight {
	public interface OnWeightBack {
		void onBlueToothWeightBack(String json);
	}

	private final OnWeightBack mcallback;

	public BluetoothWeight(OnWeightBack callback) {
		this.mcallback = callback;
	}

	/**
	 * 开始称重：无连接时回调连接失败
	 */
	public void bluetoothWeight() {
		if (mcallback != null) {
			mcallback.onBlueToothWeightBack("{\"code\":-4,\"message\":\"设备连接失败\"}");
		}
	}
}
