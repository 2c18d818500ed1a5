/*
 * Bound service that owns one GATT connection and turns its callbacks into broadcasts. A client
 * binds, calls initialize, then calls connect. The GATT callback broadcasts connected, starts
 * service discovery and broadcasts its success. After that the client subscribes through
 * setCharacteristicNotification or enableCharacteristicIndicate. Every characteristic that is read
 * or changed is broadcast as data, and weight measurements are first decoded to a kilogram string.
 * Unbinding closes the connection.
 */
package com.midefen.equipment;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.dalroro.android.common.utils.LogCat;
import com.midefen.utils.SampleGattAttributes;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import stubs.device.Meters;

/**
 * BLE 连接服务：连接设备的 GATT，把连接、发现服务和收到的数据以广播发出
 * （com.example.bluetooth.le.ACTION_GATT_CONNECTED / _DISCONNECTED / _SERVICES_DISCOVERED / ACTION_DATA_AVAILABLE）。
 * 数据在 EXTRA_DATA 中：体重测量值为体重（kg）文本，其它特征值为原始字节
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeService extends Service {
	public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
	/**
	 * Identifies the descriptor that subscribe writes to switch notifications or indications on or
	 * off.
	 */
	private static final UUID CLIENT_CONFIG = UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);

	/**
	 * Lets a client in the same process take the service object straight from the binder that
	 * onBind returns.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Address of the current GATT, so a connect to the same address reuses it instead of opening
	 * another.
	 */
	private String mDeviceAddress;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// Discovery starts as soon as the link is up; its result arrives in
				// onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery broadcasts nothing, so clients never get the cue to subscribe.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Notifications and indications both arrive here and are broadcast without any status
			// check.
			broadcastUpdate(characteristic);
		}
	};

	private void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}

	private void broadcastUpdate(BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(ACTION_DATA_AVAILABLE);
		byte[] data = characteristic.getValue();
		// Only the weight measurement is decoded. Every other characteristic goes out as a raw
		// byte array extra, so receivers must read EXTRA_DATA with the type that matches the
		// characteristic.
		if (SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT.equals(characteristic.getUuid().toString())) {
			intent.putExtra(EXTRA_DATA, parseWeight(data));
		} else {
			intent.putExtra(EXTRA_DATA, data);
		}
		sendBroadcast(intent);
	}

	/** 体重测量值：标志位第 0 位为 1 时单位为磅（0.01），否则为千克（0.005） */
	private static String parseWeight(byte[] data) {
		// Fewer than three bytes (flags plus a 16-bit weight) yields "0.0", which
		// DeviceHandleForBle treats as no reading.
		if (data == null || data.length < 3) {
			return "0.0";
		}
		// Little-endian 16-bit value from bytes 1 and 2. With flags 0x00 and bytes 0x9C 0x31, raw
		// is 0x319C = 12700, and 12700 × 0.005 = 63.5 kg.
		int raw = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
		// Pound readings are in 0.01 lb steps converted to kg: raw 14000 is 140.00 lb, which times
		// 0.45359237 gives 63.50 kg, shown as "63.5".
		double kg = (data[0] & 0x01) == 0 ? raw * 0.005 : raw * 0.01 * 0.45359237;
		// Locale.US keeps a dot as the decimal separator whatever the device locale.
		return String.format(Locale.US, "%.1f", kg);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Closing here means the GATT connection does not outlive the binding.
		close();
		return super.onUnbind(intent);
	}

	/**
	 * Caches the adapter, so repeated calls are cheap. Returns false when there is no
	 * BluetoothManager or adapter, and connect then refuses every address.
	 */
	public boolean initialize() {
		if (mBluetoothAdapter == null) {
			BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		}
		return mBluetoothAdapter != null;
	}

	/** 连接 address 的设备，结果以广播告知 */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// Reconnecting to the same address reuses the existing GATT object rather than creating a
		// new one.
		if (address.equals(mDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		BluetoothDevice device;
		try {
			// getRemoteDevice throws IllegalArgumentException for a malformed address; that case
			// is logged and returns false.
			device = mBluetoothAdapter.getRemoteDevice(address);
		} catch (IllegalArgumentException e) {
			LogCat.e("BluetoothLeService", "bad address " + address);
			return false;
		}
		mDeviceAddress = address;
		// Direct connection with autoConnect false. The outcome comes later through mGattCallback,
		// and a null return means the attempt could not start.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		// 在开发主机上由替身设备接受连接；真机上不做任何事
		Meters.connectGatt(mBluetoothGatt, mGattCallback, address);
		return mBluetoothGatt != null;
	}

	/**
	 * Keeps the GATT object, so a later connect to the same address can reuse it; close is what
	 * releases it.
	 */
	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		// Clearing the address makes the next connect open a new GATT, even for the same device.
		mDeviceAddress = null;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		// Returns null before connect or after close. The list is only complete after the
		// services-discovered broadcast.
		return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.readCharacteristic(characteristic);
		}
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		subscribe(characteristic, enabled, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	}

	public void enableCharacteristicIndicate(BluetoothGattCharacteristic characteristic) {
		subscribe(characteristic, true, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
	}

	/**
	 * Turns local delivery on or off, then writes the descriptor with the requested value, or with
	 * the disable value when enabled is false. If the characteristic has no such descriptor, only
	 * local delivery changes.
	 */
	private void subscribe(BluetoothGattCharacteristic characteristic, boolean enabled, byte[] value) {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? value : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
		if (enabled) {
			// 在开发主机上替身设备随即发来读数；真机上不做任何事
			Meters.notify(mBluetoothGatt, mGattCallback, characteristic, mDeviceAddress);
		}
	}
}
