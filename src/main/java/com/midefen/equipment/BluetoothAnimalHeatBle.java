/*
 * Reads the same thermometer over Bluetooth Low Energy through BluetoothLeService and reports to
 * one listener as JSON strings. The constructor binds the service and registers a receiver for
 * four GATT broadcasts; once bound, the service is told to connect. When services are discovered,
 * one characteristic in the target service is written with a command and notifications are enabled
 * on another. Each notified value is decoded with the "MEDXING-IRT" key and turned into a status
 * or a code 0 reading. destory must be called to disconnect, unbind and unregister.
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
import android.os.IBinder;
import android.text.TextUtils;

import com.dalroro.android.common.utils.LogCat;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BluetoothData;
import com.midefen.model.Spo2;
import com.midefen.utils.DataUtil;
import com.google.gson.Gson;

import java.util.List;

@TargetApi(18)
public class BluetoothAnimalHeatBle {

	private Context mContext;
	private String deviceName,deviceAddress;
	/**
	 * Result of bindService; unbindService is called only when this is true.
	 */
	private boolean hasBindService;
	/**
	 * Lets -1 be reported once per connection rather than on every connected broadcast.
	 */
	private boolean mConnected = false;
	/**
	 * mReady and mDataBack alternate: READY sets mReady and clears mDataBack, a delivered reading
	 * does the reverse, so one reading passes per READY; a reading before any READY also passes,
	 * since mDataBack starts false.
	 */
	private boolean  mReady = false;
	private boolean  mDataBack = false;
	public interface OnHeatDataBackListener {
		void onHeatDataBack(String jsonData);
	}

	private OnHeatDataBackListener dataBackListener;
	private BluetoothLeService mBluetoothLeService;

	/**
	 * Binding and registration start here, so each instance must end with exactly one destory
	 * call; a second unregisterReceiver would throw IllegalArgumentException.
	 */
	public BluetoothAnimalHeatBle(Context context, OnHeatDataBackListener listener, String deviceName,
			String deviceAddress) {
		this.mContext = context;
		this.deviceName = deviceName;
		this.deviceAddress = deviceAddress;
		this.dataBackListener = listener;
		Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
		hasBindService = mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		mContext.registerReceiver(mGattUpdateReceiver, intentFilter);
	}
	
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			// When initialize fails, the unavailable status -5 is reported.
			// Flow then still reports -2 and calls connect.
			if (!mBluetoothLeService.initialize()) {
				makeSignBack(5);
			}
			makeSignBack(2);
			mBluetoothLeService.connect(deviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// After this, disconnect does nothing until the service binds again.
			mBluetoothLeService = null;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				if(!mConnected){
					mConnected = true;
					makeSignBack(1);
				}
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				if(mConnected){
					mConnected = false; 
				}
				// -3 is reported on every disconnected broadcast, even when no connection had been
				// reported.
				makeSignBack(3);
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				// UUID.toString yields lowercase hex, so these lowercase strings can be compared
				// with equals in command.
				targetService="0000ffb0-0000-1000-8000-00805f9b34fb";
				target_comm_Charact="0000ffb1-0000-1000-8000-00805f9b34fb";
				target_data_Charact="0000ffb2-0000-1000-8000-00805f9b34fb";
				command(mBluetoothLeService.getSupportedGattServices());

			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				// The whole array is decoded; a missing or empty extra is ignored.
				byte[] data=intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
				if (data != null && data.length > 0) {
					String resultMessage = DataUtil.getResults("MEDXING-IRT", data, data.length);
					makeDataBack(resultMessage);
				}

			}
		}
	};
	
	/**
	 * Empty until the first service discovery, so command does nothing before then.
	 */
	String targetService = "",target_comm_Charact = "",target_data_Charact = "";
	/**
	 * Both characteristics are handled in one pass over the matched service: the write and the
	 * notification request are issued back to back.
	 */
	private void command(List<BluetoothGattService> services) {
		List<BluetoothGattCharacteristic> characteristics;
		String text;
		if (!TextUtils.isEmpty(targetService)) {
			// find the target service
			for (BluetoothGattService s : services) {
				text = s.getUuid().toString();
				if (text.equals(targetService)) {
					characteristics = s.getCharacteristics();

					for (BluetoothGattCharacteristic c : characteristics) {
						text = c.getUuid().toString();
						if (!TextUtils.isEmpty(target_comm_Charact) && text.equals(target_comm_Charact)) {
							// write to the target Characteristic
							c.setValue(new byte[]{ 0x06,0x01});
							mBluetoothLeService.writeCharacteristic(c);
						}
						if (!TextUtils.isEmpty(target_data_Charact) && text.equals(target_data_Charact)) {
							// enable notifications on the data Characteristic
							mBluetoothLeService.setCharacteristicNotification(c, true);
						}
					}
					// only the first matching service is used
					break;
				}
			}
		}
	}
	
	private void makeDataBack(String resultMessage){
		// Every decoded message is logged, including ones that produce no callback.
		LogCat.e("resultMessage", "--resultMessage:"+ resultMessage);
		if(resultMessage.equals("READY") && !mReady) {
			mReady = true;
			mDataBack = false;
			makeSignBack(4);
		}else if(resultMessage.contains("体温")) {
			// The parsing matches BluetoothAnimalHeat.appendCommand. Fewer than two comma fields,
			// or a field without a value after ':', is ignored.
			String[] dataArrays = resultMessage.split(",");
			if(dataArrays.length > 1 && dataArrays[0].split(":").length > 1 && dataArrays[1].split(":").length > 1) {
				AnimalHeat ah = new AnimalHeat();
				ah.setThermometer(dataArrays[0].split(":")[1]);
				if(dataArrays[1].split(":")[1].contains(" ")) {
					ah.setEnvironmentTemperature(dataArrays[1].split(":")[1].split(" ")[0]);
				}else {
					ah.setEnvironmentTemperature(dataArrays[1].split(":")[1]);
				}
				if(dataBackListener != null && !mDataBack) {
					mDataBack = true;
					mReady = false;
					BluetoothData<AnimalHeat> bluetoothData = new BluetoothData<AnimalHeat>();
					bluetoothData.setData(ah);
					bluetoothData.setCode(0);
					bluetoothData.setMessage("success");
					dataBackListener.onHeatDataBack(new Gson().toJson(bluetoothData));
				}

			}
		}
	}

	/**
	 * Types 1 to 5 map to codes -1 to -5; unlike the other codes, -5 carries a fixed message
	 * without the device name.
	 */
	private void makeSignBack(int type) {
		BluetoothData<Spo2> blueSignBack = new BluetoothData<Spo2>();
		switch (type) {
		case 1:
			blueSignBack.setCode(-1);
			blueSignBack.setMessage("成功连接到" + deviceName);

			break;
		case 2:
			blueSignBack.setCode(-2);
			blueSignBack.setMessage("尝试与" + deviceName + "连接");
			break;
		case 3:
			blueSignBack.setCode(-3);
			blueSignBack.setMessage("未连接到" + deviceName);
			break;
		case 4:
			blueSignBack.setCode(-4);
			blueSignBack.setMessage("与" + deviceName + "已建立连接响应");
			break;
		case 5:
			blueSignBack.setCode(-5);
			blueSignBack.setMessage("蓝牙不可用");
			break;
		}
		if (dataBackListener != null)
			dataBackListener.onHeatDataBack(new Gson().toJson(blueSignBack));
	}

	/**
	 * Only drops the GATT link; the binding and receiver stay, so the disconnected broadcast still
	 * arrives and reports -3.
	 */
	public void disconnect(){
		if(mBluetoothLeService!=null){
			mBluetoothLeService.disconnect();
		}
	}
	/**
	 * Disconnects before unbinding so the service is still reachable for the call.
	 */
	public void destory() {	
		disconnect();
		if (hasBindService) {
			mContext.unbindService(mServiceConnection);
			if (mBluetoothLeService != null) {
				mBluetoothLeService = null;
			}
		}
		mContext.unregisterReceiver(mGattUpdateReceiver);
	}
}
