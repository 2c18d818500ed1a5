/*
 * Runs one BLE glucose or weight measurement for the device of the requested type, taken from the
 * stored list of bound devices. handleStart registers a receiver for BluetoothLeService broadcasts
 * and binds the service, or connects directly if the service is already bound. Once services are
 * discovered, the receiver subscribes to the target characteristic, and onData decodes the first
 * valid value and reports it once. Status codes and the reading reach the listener as
 * BluetoothData JSON. destory disconnects, unbinds and unregisters the receiver.
 */
package com.midefen.equipment;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midefen.model.BG;
import com.midefen.model.BluetoothData;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.model.MeiLenWeight;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.midefen.utils.SampleGattAttributes;

import java.util.List;
import java.util.Locale;

/**
 * 通过 BLE 测量血糖（测量类型 2，血糖测量值 0x2A18）或体重（测量类型 4，体重测量值 0x2A9D）：
 * 取本地已绑定的该类型设备，经 BluetoothLeService 连接并订阅测量值。
 * 结果以 BluetoothData 的 json 交给回调：-2 连接中、-1 已连接、-3 未连接、-9 没有绑定该类设备、0 读数
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DeviceHandleForBle {
	/**
	 * Compared against characteristic UUID strings whenever the measure type is not 4.
	 */
	public static final String GLUCOSE_MEASUREMENT = "00002a18-0000-1000-8000-00805f9b34fb";

	public interface OnBleBPDataBackListener {
		void onBleBPDataBack(String data);
	}

	private final Context mContext;
	private final OnBleBPDataBackListener mListener;
	private final int mMeasureType;
	private BluetoothLeService mService;
	/**
	 * mBound and mRegistered stop binding and registering from repeating across handleStart calls;
	 * mDataBack limits each start to one reported reading.
	 */
	private boolean mBound, mRegistered, mDataBack;
	/**
	 * mDeviceName starts empty, so status messages can be built before a device is found.
	 */
	private String mDeviceName = "", mDeviceAddress;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!mService.initialize()) {
				// Code -5 reports an unusable adapter; the service stays bound.
				back(-5, "蓝牙不可用");
				return;
			}
			back(-2, "尝试与" + mDeviceName + "连接");
			mService.connect(mDeviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				back(-1, "成功连接到" + mDeviceName);
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				back(-3, "未连接到" + mDeviceName);
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				// Subscription waits for this broadcast, because characteristics are listed only
				// after discovery completes.
				subscribe(mService.getSupportedGattServices());
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				onData(intent);
			}
		}
	};

	public DeviceHandleForBle(Context context, OnBleBPDataBackListener listener, int measureType) {
		mContext = context;
		mListener = listener;
		mMeasureType = measureType;
	}

	/** 开始连接已绑定的设备 */
	public void handleStart() {
		// Reset so that this start can report a fresh reading.
		mDataBack = false;
		BluetoothInformationHttp device = findBoundDevice();
		if (device == null) {
			back(-9, "未在平台找到你所绑定的设备");
			return;
		}
		// btcode serves as the display name in every status message.
		mDeviceName = device.getBtcode() == null ? "" : device.getBtcode();
		mDeviceAddress = device.getDeviceaddress();
		// The receiver is registered once; later starts reuse it.
		if (!mRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
			filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
			filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
			filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
			mContext.registerReceiver(mReceiver, filter);
			mRegistered = true;
		}
		// An already bound service connects at once. While a bind is still pending nothing more
		// happens here, because onServiceConnected will connect.
		if (mService != null) {
			back(-2, "尝试与" + mDeviceName + "连接");
			mService.connect(mDeviceAddress);
		} else if (!mBound) {
			mBound = mContext.bindService(new Intent(mContext, BluetoothLeService.class), mConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	private BluetoothInformationHttp findBoundDevice() {
		// The bound-device list is stored as JSON in preferences; a missing or empty value means
		// no device.
		String json = new Preference(mContext).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<BluetoothInformationHttp> list = new Gson().fromJson(json, new TypeToken<List<BluetoothInformationHttp>>() {
		}.getType());
		if (list != null) {
			for (BluetoothInformationHttp info : list) {
				// dvtype is stored as text, so the measure type is compared as a string: type 4
				// matches "4". The first entry of that type with a non-empty address wins.
				if (String.valueOf(mMeasureType).equals(info.getDvtype()) && !TextUtils.isEmpty(info.getDeviceaddress())) {
					return info;
				}
			}
		}
		return null;
	}

	private String targetCharacteristic() {
		// Type 4 selects the weight characteristic; every other type falls back to glucose.
		return mMeasureType == 4 ? SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT : GLUCOSE_MEASUREMENT;
	}

	private void subscribe(List<BluetoothGattService> services) {
		if (services == null) {
			return;
		}
		for (BluetoothGattService service : services) {
			for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
				if (targetCharacteristic().equals(c.getUuid().toString())) {
					// Indication is used when the characteristic supports it, otherwise
					// notification. The search stops at the first match.
					if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
						mService.enableCharacteristicIndicate(c);
					} else {
						mService.setCharacteristicNotification(c, true);
					}
					return;
				}
			}
		}
	}

	private void onData(Intent intent) {
		// After one reading is delivered, further data is ignored until handleStart runs again.
		if (mDataBack) {
			return;
		}
		if (mMeasureType == 4) {
			String weight = intent.getStringExtra(BluetoothLeService.EXTRA_DATA);
			// "0.0" is what BluetoothLeService returns for a packet too short to hold a weight, so
			// it is skipped along with a missing extra; a true zero reading is skipped too.
			if (weight == null || "0.0".equals(weight)) {
				return;
			}
			mDataBack = true;
			MeiLenWeight w = new MeiLenWeight();
			w.setWeight(weight);
			// code stays at its default of 0, which marks this as a reading.
			BluetoothData<MeiLenWeight> data = new BluetoothData<MeiLenWeight>();
			data.setData(w);
			data.setMessage("success");
			mListener.onBleBPDataBack(new Gson().toJson(data));
		} else {
			// For glucose the extra is the raw byte array that BluetoothLeService sends for
			// characteristics other than weight.
			String bg = parseGlucose(intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA));
			if (bg == null) {
				return;
			}
			mDataBack = true;
			BG value = new BG();
			value.setBg(bg);
			BluetoothData<BG> data = new BluetoothData<BG>();
			data.setData(value);
			data.setMessage("success");
			mListener.onBleBPDataBack(new Gson().toJson(data));
		}
	}

	/**
	 * 血糖测量值：标志、序号(2)、时间(7)、[时差(2)]、浓度(SFLOAT，标志第 2 位为 0 时单位 kg/L，为 1 时 mol/L)，
	 * 换算为 mmol/L
	 */
	static String parseGlucose(byte[] d) {
		// Ten bytes cover the flags, the sequence number and the base time; shorter packets are
		// ignored.
		if (d == null || d.length < 10) {
			return null;
		}
		int flags = d[0] & 0xFF;
		// Flag bit 1 marks the concentration field as present; without it the packet has no
		// reading.
		if ((flags & 0x02) == 0) {
			return null;
		}
		// The concentration starts at offset 10, or at 12 when flag bit 0 adds a 2-byte time
		// offset, and two more bytes must follow.
		int i = 10 + ((flags & 0x01) != 0 ? 2 : 0);
		if (d.length < i + 2) {
			return null;
		}
		// SFLOAT layout: the low 12 bits are a signed mantissa and the high 4 bits a signed
		// exponent. Bytes 0x55 0xB0 give raw 0xB055, mantissa 85 and exponent 0xB, which is -5, so
		// the value is 0.00085 kg/L.
		int raw = (d[i] & 0xFF) | ((d[i + 1] & 0xFF) << 8);
		int mantissa = raw & 0x0FFF;
		if (mantissa >= 0x0800) {
			mantissa -= 0x1000;
		}
		int exponent = raw >> 12;
		if (exponent >= 0x8) {
			exponent -= 0x10;
		}
		double value = mantissa * Math.pow(10, exponent);
		// kg/L × 100000 gives mg/dL, and dividing by 18 gives mmol/L: 0.00085 becomes 85 mg/dL,
		// then 4.72, shown as "4.7". mol/L × 1000 gives mmol/L directly.
		double mmol = (flags & 0x04) == 0 ? value * 100000 / 18.0 : value * 1000;
		return String.format(Locale.US, "%.1f", mmol);
	}

	/**
	 * Status reports carry no data; the BG type argument only fills the generic. A null listener
	 * drops them.
	 */
	private void back(int code, String message) {
		BluetoothData<BG> data = new BluetoothData<BG>();
		data.setCode(code);
		data.setMessage(message);
		if (mListener != null) {
			mListener.onBleBPDataBack(new Gson().toJson(data));
		}
	}

	/**
	 * Disconnecting leaves the service bound, so handleStart can reconnect without binding again.
	 */
	public void disconnect() {
		if (mService != null) {
			mService.disconnect();
		}
	}

	/**
	 * Disconnects first, while mService is still set, then unbinds and unregisters. The flags are
	 * reset, so a later handleStart binds and registers again.
	 */
	public void destory() {
		disconnect();
		if (mBound) {
			mContext.unbindService(mConnection);
			mBound = false;
			mService = null;
		}
		if (mRegistered) {
			mContext.unregisterReceiver(mReceiver);
			mRegistered = false;
		}
	}
}
