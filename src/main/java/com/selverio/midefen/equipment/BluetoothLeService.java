/*
 * Bound Android service that wraps one BluetoothGatt connection. A client binds, calls initialize
 * to get the adapter, then calls connect with an address. The GATT callback turns connection
 * changes, finished service discovery and characteristic reads or notifications into broadcasts.
 * After discovery the client picks characteristics and enables notification or indication, which
 * sets local delivery and writes the client configuration descriptor. Unbinding closes the GATT,
 * so the next connect opens a new one.
 */
package com.selverio.midefen.equipment;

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
import android.os.IBinder;

import com.selverio.midefen.utils.SampleGattAttributes;

import java.util.List;
import java.util.UUID;

import stubs.device.Meters;

/**
 * 低功耗蓝牙(BLE)连接服务：连接GATT服务器，状态和数据以广播发出
 * （com.example.bluetooth.le.ACTION_*，数据在EXTRA_DATA中；体重秤测量值换算为kg的文本，其它特征值为原始字节）
 */
public class BluetoothLeService extends Service {
	public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	/**
	 * mBluetoothDeviceAddress and mBluetoothGatt remember the last connection so connect can reuse
	 * it for the same address.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * The binder hands back this service instance directly, so binding only works inside the same
	 * process.
	 */
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
				// Service discovery starts only after the link is up, and its result arrives in
				// onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// status is not checked, so every transition to disconnected is broadcast.
				sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery broadcasts nothing, so clients waiting for services hear nothing.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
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
			broadcastUpdate(characteristic);
		}
	};

	private void broadcastUpdate(BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(ACTION_DATA_AVAILABLE);
		byte[] data = characteristic.getValue();
		// UUID.toString gives lowercase text, so this match works only if the constant is stored
		// in lowercase.
		if (SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT.equals(characteristic.getUuid().toString())) {
			// flags(1字节)后为体重，单位0.005kg
			Integer raw = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
			intent.putExtra(EXTRA_DATA, String.valueOf(raw == null ? 0f : raw * 0.005f));
		} else if (data != null && data.length > 0) {
			intent.putExtra(EXTRA_DATA, data);
		}
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Closing here releases the GATT client when the last client unbinds.
		close();
		return super.onUnbind(intent);
	}

	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// Without a BluetoothManager, the default adapter is used instead.
		mBluetoothAdapter = manager == null ? BluetoothAdapter.getDefaultAdapter() : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// The same address with a live GATT object reconnects it. After close() the object is
		// null, so a new connection is made.
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			return false;
		}
		// autoConnect false makes a direct connection attempt; the result arrives in
		// onConnectionStateChange.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		// 在开发主机上由替身设备接受连接；真机上不做任何事
		Meters.connectGatt(mBluetoothGatt, mGattCallback, address);
		// Returns false only if connectGatt gave no object. Success here does not mean the link is
		// up.
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			// disconnect keeps the GATT object so connect can reuse it, whereas close discards it.
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			// The value arrives asynchronously in onCharacteristicRead and is then broadcast.
			mBluetoothGatt.readCharacteristic(characteristic);
		}
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			// The characteristic's value must already be set by the caller before this call.
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		// The local flag alone does not make the peer send; writing the configuration descriptor
		// does.
		writeDescriptor(characteristic, enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
				: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		if (enabled) {
			// 在开发主机上替身设备随即发来读数；真机上不做任何事
			Meters.notify(mBluetoothGatt, mGattCallback, characteristic, mBluetoothDeviceAddress);
		}
	}

	public void enableCharacteristicIndicate(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, true);
		// Indications differ from notifications in that the client acknowledges each one.
		writeDescriptor(characteristic, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
		Meters.notify(mBluetoothGatt, mGattCallback, characteristic, mBluetoothDeviceAddress);
	}

	private void writeDescriptor(BluetoothGattCharacteristic characteristic, byte[] value) {
		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
		if (descriptor != null) {
			descriptor.setValue(value);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		// Returns null before connect or after close, and an empty list until discovery has
		// finished.
		return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
	}
}
