/*
 * Connects to one BLE device by address through BluetoothLeService, listens for its GATT
 * broadcasts, and turns the first measurement notification into JSON for a listener. The
 * constructor binds the service and registers mGattUpdateReceiver. Once the service is bound it is
 * initialized and told to connect, and its broadcasts then drive the flow. Connection changes
 * become negative status codes through makeSignBack, service discovery makes command enable
 * indications on one characteristic, and data broadcasts are decoded into a BP wrapped in
 * BluetoothData with code 0. destory undoes both the binding and the registration.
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

import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.Spo2;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

/**
 * 血糖BLE
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothGlucoseBle {


	/**
	 * Receives every result as a JSON string: status messages with negative codes, and at most one
	 * measurement with code 0.
	 */
	public interface OnBleBPDataBackListener {
		void onBleBPDataBack(String json);
	}


	private String deviceName = "";
	private String deviceAddress = "";

	private Context mContext;

	private OnBleBPDataBackListener dataBackListener;

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The binder must be a BluetoothLeService.LocalBinder; mBluetoothLeService stays null
			// until this runs and again after onServiceDisconnected.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				makeSignBack(5);
			}
			// Status -2 is sent before connect, so the listener hears it before any connected or
			// disconnected broadcast.
			makeSignBack(2);
			mBluetoothLeService.connect(deviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	private BluetoothLeService mBluetoothLeService;
	private boolean mConnected = false;
	/**
	 * Set once the first measurement is delivered and never cleared, so each instance reports at
	 * most one reading.
	 */
	private boolean mDataBack = false;

	// 该变量为是否绑定服务的标志
	private boolean hasBindService ;

	// Handles various events fired by the Service.
	// ACTION_GATT_CONNECTED: connected to a GATT server.
	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	// ACTION_DATA_AVAILABLE: received data from the device.
	// This can be a result of read or notification operations.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				// mConnected keeps repeated connected broadcasts from sending code -1 more than
				// once per connection.
				if (mConnected == false) {
					mConnected = true;
					makeSignBack(1);
				}
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				if (mConnected == true) {
					mConnected = false;
				}
				// Code -3 is sent on every disconnect broadcast, whether or not a connection was
				// recorded.
				makeSignBack(3);
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {

				// The targets are set only here, so command returns early if it runs before
				// services are discovered.
				targetService = "00001810-0000-1000-8000-00805f9b34fb";

				target_data_Charact = "00002a35-0000-1000-8000-00805f9b34fb";

				command(mBluetoothLeService.getSupportedGattServices());
				
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				byte[] data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
				// Index 14 is the highest byte read below, so payloads shorter than 15 bytes are
				// dropped without a callback.
				if (data == null || data.length < 15) {
					return;
				}
				BP bp = new BP();
				// Each pressure is 12 bits: the low byte plus the low nibble of the next byte
				// shifted up 8. For example, data[1]=0x78 and data[2]=0x00 give 120, while
				// data[2]=0x01 gives 376; the value is stored as a decimal string.
				bp.setSbp(((data[1] & 0xff) | ((data[2] & 0x0f) << 8)) + "");
				bp.setDbp(((data[3] & 0xff) | ((data[4] & 0x0f) << 8)) + "");
				// Pulse is the single unsigned byte at index 14, so 0xFF reads as 255, not -1.
				bp.setPulse((data[14] & 0xff) + "");

				// Every packet is decoded, but only the first one seen while a listener is present
				// is delivered.
				if (dataBackListener != null && !mDataBack) {
					mDataBack = true;
					BluetoothData<BP> resultData = new BluetoothData<>();
					resultData.setData(bp);
					resultData.setCode(0);
					resultData.setMessage("success");
					dataBackListener.onBleBPDataBack(new Gson().toJson(resultData));
				}
				
			}
		}
	};
	
	

	/**
	 * Compared against UUID.toString output, which is lowercase; an empty target means no match is
	 * attempted.
	 */
	String targetService = "";
	String target_comm_Charact = "";
	String target_data_Charact = "";

	/**
	 * Walks the services to the first whose UUID equals targetService. It asks the service to
	 * enable indications on each characteristic there matching target_data_Charact, then stops, so
	 * later services are never examined.
	 */
	private void command(
			List<BluetoothGattService> gattServices) {
		if (TextUtils.isEmpty(targetService))
			return;

		for (BluetoothGattService gattService : gattServices) {
			String uuid = gattService.getUuid().toString();

			if (uuid.equals(targetService)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();

				for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
					uuid = characteristic.getUuid().toString();

					if (TextUtils.isEmpty(target_data_Charact))
						continue;

					if (uuid.equals(target_data_Charact)) {

						mBluetoothLeService
								.enableCharacteristicIndicate(characteristic);
					}
				}
				break;
			}
		}
	}

	/**
	 * Binding and receiver registration both start here, so each instance must be paired with one
	 * destory call on the same context.
	 */
	public BluetoothGlucoseBle(Context context, OnBleBPDataBackListener dataBackListener, String deviceName, String deviceAddress) {
		mContext = context;

		this.deviceName = deviceName;
		this.deviceAddress = deviceAddress;
		this.dataBackListener = dataBackListener;
		
		Intent gattServiceIntent = new Intent(mContext,
				BluetoothLeService.class);
		// The bind result is kept so destory unbinds only when the bind was accepted.
		hasBindService = mContext.bindService(gattServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		mContext.registerReceiver(mGattUpdateReceiver, intentFilter);

	}

	/**
	 * Maps states 1 to 5 to codes -1 to -5 with a message naming the device. Any other number
	 * still sends a BluetoothData with neither code nor message set.
	 */
	private void makeSignBack(final int state) {
		BluetoothData<Spo2> data = new BluetoothData<>();
		switch (state) {
			case 1:
				data.setCode(-1);
				data.setMessage("成功连接到" + deviceName);
				break;
			case 2:
				data.setCode(-2);
				data.setMessage("尝试与" + deviceName + "连接");
				break;
			case 3:
				data.setCode(-3);
				data.setMessage("未连接到" + deviceName);
				break;
			case 4:
				data.setCode(-4);
				data.setMessage("与" + deviceName + "已建立连接响应");
				break;
			case 5:
				data.setCode(-5);
				data.setMessage("蓝牙不可用");
				break;
		}
		if (dataBackListener != null)
			dataBackListener.onBleBPDataBack(new Gson().toJson(data));
	}

	public void disconnect() {
		if(mBluetoothLeService!=null)
			mBluetoothLeService.disconnect();
	}

	/**
	 * Disconnects first, while the service reference is still held, then releases the binding and
	 * the receiver.
	 */
	public void destory() {
		disconnect();
		if (hasBindService) {
			mContext.unbindService(mServiceConnection);
			if(mBluetoothLeService!=null)
				mBluetoothLeService = null;
		}
		mContext.unregisterReceiver(mGattUpdateReceiver);
	}
}
