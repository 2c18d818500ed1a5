/*
 * Starts a BLE measurement by type. Type 4 hands the whole flow to BluetoothMLWeight, which finds
 * its own scale. Any other type looks up the first locally bound device whose dvtype matches and
 * creates a BluetoothGlucoseBle with its model and address. Both helpers call back into this
 * object, which forwards their JSON unchanged to the single listener.
 */
package com.selverio.midefen.equipment;

import android.content.Context;

import com.google.gson.Gson;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 低功耗蓝牙设备测量入口：按测量类型（2血糖，4体重）找到本地已绑定的设备并开始测量，
 * 结果以BluetoothData的JSON回调；找不到设备时回调-7
 */
public class DeviceHandleForBle implements BluetoothGlucoseBle.OnBleBPDataBackListener, BluetoothMLWeight.OnMLWeightBack {
	public interface OnBleBPDataBackListener {
		void onBleBPDataBack(String result);
	}

	private final Context context;
	private final OnBleBPDataBackListener listener;
	private final int measureType;
	private BluetoothGlucoseBle glucoseBle;
	private BluetoothMLWeight weightBle;

	public DeviceHandleForBle(Context context, OnBleBPDataBackListener listener, int measureType) {
		this.context = context;
		this.listener = listener;
		this.measureType = measureType;
	}

	/**
	 * Returns the first entry whose dvtype text equals measureType; for example, 2 matches "2".
	 * Missing or unparsable data returns null.
	 */
	private BluetoothInformationHttp findDevice() {
		String json = new Preference(context).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		List<BluetoothInformationHttp> list = null;
		try {
			list = new Gson().fromJson(json, new TypeToken<List<BluetoothInformationHttp>>() {
			}.getType());
		} catch (Exception e) {
			// 本地数据损坏按未绑定处理
		}
		if (list != null) {
			for (BluetoothInformationHttp info : list) {
				if (String.valueOf(measureType).equals(info.getDvtype())) {
					return info;
				}
			}
		}
		return null;
	}

	public void handleStart() {
		// Any earlier session is released first, so repeated starts do not leave receivers or
		// connections behind.
		destory();
		if (measureType == 4) {
			weightBle = new BluetoothMLWeight(context, this);
			weightBle.onMLWeightCreate();
			// No device lookup happens here because BluetoothMLWeight reads the stored devices
			// itself and reports -7 on its own.
			return;
		}
		BluetoothInformationHttp info = findDevice();
		if (info == null) {
			BluetoothData<Object> data = new BluetoothData<Object>();
			data.setCode(-7);
			data.setMessage("未找到该设备配对蓝牙");
			listener.onBleBPDataBack(new Gson().toJson(data));
			return;
		}
		glucoseBle = new BluetoothGlucoseBle(context, this, info.getModel(), info.getDeviceaddress());
	}

	/**
	 * Only the glucose session is disconnected; the weight session ends only through destory.
	 */
	public void disconnect() {
		if (glucoseBle != null) {
			glucoseBle.disconnect();
		}
	}

	public void destory() {
		if (glucoseBle != null) {
			glucoseBle.destory();
			glucoseBle = null;
		}
		if (weightBle != null) {
			weightBle.onMLWeightDestroy();
			weightBle = null;
		}
	}

	@Override
	public void onBleBPDataBack(String json) {
		listener.onBleBPDataBack(json);
	}

	@Override
	public void onBlueToothMLWeightBackBack(String json) {
		listener.onBleBPDataBack(json);
	}
}
