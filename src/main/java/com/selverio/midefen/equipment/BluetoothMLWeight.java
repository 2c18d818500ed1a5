/*
 * Takes one weight reading from a BLE scale through BluetoothLeService. onMLWeightCreate registers
 * a receiver and binds the service. Once bound, the scale address is read from locally stored
 * bound devices and a GATT connection is opened. On service discovery, indications are enabled on
 * the weight-measurement characteristic, and the first non-zero weight text goes through back and
 * the overridable deliver hook. onMLWeightDestroy unregisters the receiver and unbinds.
 */
package com.selverio.midefen.equipment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.IBinder;

import com.google.gson.Gson;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.SampleGattAttributes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 低功耗蓝牙体重秤：连接已绑定的体重秤（设备类型4），订阅体重测量特征，
 * 第一个体重值以BluetoothData&lt;MeiLenWeight&gt;的JSON回调
 */
public class BluetoothMLWeight {
	public interface OnMLWeightBack {
		void onBlueToothMLWeightBackBack(String json);
	}

	protected final Context context;
	private OnMLWeightBack mcallback;
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Set after the first weight so later readings and disconnects are not reported.
	 * onMLWeightCreate resets it.
	 */
	private boolean delivered;

	public BluetoothMLWeight(Context context, OnMLWeightBack callback) {
		this.context = context;
		this.mcallback = callback;
	}

	public void onMLWeightCreate() {
		delivered = false;
		// The receiver is registered before binding, so no broadcast sent after the connection
		// starts is missed.
		context.registerReceiver(receiver, filter());
		context.bindService(new Intent(context, BluetoothLeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	public void onMLWeightDestroy() {
		try {
			context.unregisterReceiver(receiver);
			context.unbindService(connection);
		} catch (IllegalArgumentException e) {
			// 未注册或未绑定
		}
		mBluetoothLeService = null;
	}

	/**
	 * 本地已绑定设备中第一个体重秤的地址
	 */
	private String scaleAddress() {
		try {
			// Stored data is a JSON array of objects with dvtype and deviceaddress. In
			// [{"dvtype":"2"},{"dvtype":"4","deviceaddress":"X"}], "X" is returned. Missing or
			// invalid JSON returns null.
			JSONArray arr = new JSONArray(new Preference(context).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE));
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				if ("4".equals(o.optString("dvtype"))) {
					return o.optString("deviceaddress");
				}
			}
		} catch (Exception e) {
			// 无绑定设备
		}
		return null;
	}

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			String address = scaleAddress();
			// Conditions are checked in order, so the adapter is set before connect runs. Any
			// failure, including no stored scale, gives code -7.
			if (!mBluetoothLeService.initialize() || address == null || !mBluetoothLeService.connect(address)) {
				back(-7, "未找到该设备配对蓝牙", null);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBluetoothLeService = null;
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			// The service check covers broadcasts that arrive before binding finishes or after
			// destroy.
			if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action) && mBluetoothLeService != null) {
				List<BluetoothGattService> services = mBluetoothLeService.getSupportedGattServices();
				if (services == null) {
					return;
				}
				for (BluetoothGattService s : services) {
					for (BluetoothGattCharacteristic ch : s.getCharacteristics()) {
						if (SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT.equals(ch.getUuid().toString())) {
							// Every matching characteristic in every service gets indications
							// enabled.
							mBluetoothLeService.enableCharacteristicIndicate(ch);
						}
					}
				}
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action) && !delivered) {
				back(-5, "设备连接中断", null);
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action) && !delivered) {
				// Other characteristics carry byte[] extras, for which getStringExtra returns
				// null, so only converted weights pass. "0.0" is what the service sends for a zero
				// or unreadable reading.
				String value = intent.getStringExtra(BluetoothLeService.EXTRA_DATA);
				if (value != null && !"0.0".equals(value)) {
					delivered = true;
					MeiLenWeight weight = new MeiLenWeight();
					weight.setWeight(value);
					back(0, "", weight);
				}
			}
		}
	};

	private static IntentFilter filter() {
		IntentFilter f = new IntentFilter();
		f.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		f.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		f.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		return f;
	}

	/**
	 * Codes used: 0 for a weight, -7 when no scale is found or the connection cannot start, -5 for
	 * a disconnect before a weight.
	 */
	private void back(int code, String message, MeiLenWeight weight) {
		BluetoothData<MeiLenWeight> data = new BluetoothData<MeiLenWeight>();
		data.setCode(code);
		data.setMessage(message);
		data.setData(weight);
		deliver(new Gson().toJson(data));
	}

	/**
	 * Protected so a subclass can send results to another callback.
	 */
	protected void deliver(String json) {
		if (mcallback != null) {
			mcallback.onBlueToothMLWeightBackBack(json);
		}
	}
}
