/*
 * Reuses the whole BLE weighing flow of BluetoothMLWeight, passing null as the parent callback.
 */
package com.selverio.midefen.equipment;

import android.content.Context;

/**
 * 第二种低功耗蓝牙体重秤，测量过程同BluetoothMLWeight，结果经OnMLWeightBack2回调
 */
public class BluetoothMLWeight2 extends BluetoothMLWeight {
	public interface OnMLWeightBack2 {
		void onBlueToothMLWeightBackBack2(String json);
	}

	private final OnMLWeightBack2 mcallback2;

	public BluetoothMLWeight2(Context context, OnMLWeightBack2 callback) {
		super(context, null);
		this.mcallback2 = callback;
	}

	/**
	 * Every result, errors included, reaches mcallback2 through this single delivery hook.
	 */
	@Override
	protected void deliver(String json) {
		if (mcallback2 != null) {
			mcallback2.onBlueToothMLWeightBackBack2(json);
		}
	}
}
