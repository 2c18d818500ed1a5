/*
 * Connects to one fixed BLE weight scale through BluetoothLeService and reports status and weight
 * as JSON strings through OnMLWeightBack. onMLWeightCreate starts and binds the service and
 * registers mGattUpdateReceiver; the connection to mDeviceAddress is made as soon as the service
 * is bound. When services are discovered, displayGattServices looks for the weight-measurement
 * characteristic in one service and starts a polling thread. That thread asks handlertime every
 * 1800 ms to read the characteristic and enable notifications on it. The first value other than
 * "0.0" in ACTION_DATA_AVAILABLE is wrapped in BluetoothData<MeiLenWeight> and sent; this stops
 * polling, and a "0.0" value sends status code -9 instead. onMLWeightDestroy must follow
 * onMLWeightCreate, since it unregisters and unbinds what create set up.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.midefen.model.BluetoothData;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.Spo2;
import com.midefen.utils.SampleGattAttributes;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BluetoothMLWeight {

	// 获取数据的程序
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Used only in the text of status messages 4 to 6.
	 */
	private String connectedDeviceName = "VScale";
	/**
	 * The address every connect call uses; no scan is made to find it.
	 */
	private String mDeviceAddress = "5C:31:3E:47:86:E9";
	/**
	 * The characteristic whose notifications are currently on, so the next poll can switch them
	 * off before reading.
	 */
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
	private boolean mConnected = true;// 无用光放着看
	/**
	 * Reset to 1 in onMLWeightCreate and raised after the first valid weight, so only one weight
	 * is reported per create.
	 */
	private int count = 1;
	private Context activity;

	/**
	 * Reports status code -2 at once, before any connection attempt.
	 */
	BluetoothMLWeight(Context activity, OnMLWeightBack mcallback) {
		this.activity = activity;
		this.mcallback = mcallback;

		errorJsonBack(2);

	}

	public void onMLWeightCreate() {
		count = 1;
		flag = true;
		gattServiceIntent = new Intent(activity, BluetoothLeService.class);
		// Starting the service as well as binding it keeps it running apart from this binding.
		activity.startService(gattServiceIntent);

		activity.bindService(gattServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
		activity.registerReceiver(mGattUpdateReceiver,
				makeGattUpdateIntentFilter());
		// Non-null only when a previous binding is still held; otherwise the connection is made in
		// onServiceConnected.
		if (mBluetoothLeService != null) {
			final boolean result = mBluetoothLeService.connect(mDeviceAddress);
			if (!result) {

				// 重新连接一下看看
				mBluetoothLeService.disconnect();
				mBluetoothLeService.connect(mDeviceAddress);
			}
		}
	}

	public void onMLWeightDestroy() {
		// Android throws IllegalArgumentException if the receiver was never registered or the
		// service never bound, so this must follow onMLWeightCreate.
		activity.unregisterReceiver(mGattUpdateReceiver);
		activity.unbindService(mServiceConnection);
		mBluetoothLeService = null;

		if (thread != null && thread.isAlive()) {
			// ThreadShow returns on InterruptedException, so the interrupt ends polling even
			// during its sleep.
			thread.interrupt();
			thread = null;

		}
	}

	Intent gattServiceIntent;
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
			}
			// If connect reports failure, one disconnect and one retry follow; the result of the
			// retry is not checked.
			final boolean result = mBluetoothLeService.connect(mDeviceAddress);
			if (!result) {
				// 重新连接一下看看
				mBluetoothLeService.disconnect();
				mBluetoothLeService.connect(mDeviceAddress);
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressLint("ShowToast")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {

			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// Look up the weight characteristic among the supported services.
				displayGattServices(mBluetoothLeService
						.getSupportedGattServices());

			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

				// A "0.0" reading sends code -9 and leaves flag and count unchanged, so polling
				// goes on and a later reading can still be reported.
				if (intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA")
						.equals("0.0")) {
					errorJsonBack(9);
				} else {
					if (count == 1) {
						// Clearing flag ends the ThreadShow loop after its current sleep.
						flag = false;
						count++;
						BluetoothData<MeiLenWeight> bluedata = new BluetoothData<MeiLenWeight>();
						MeiLenWeight weght = new MeiLenWeight();
						// The weight is stored exactly as the string the service sent.
						weght.setWeight(intent
								.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
						bluedata.setData(weght);

						if (mcallback != null) {
							mcallback.onBlueToothMLWeightBackBack(new Gson()
									.toJson(bluedata));
						}
					}
				}
			}
		}
	};
	boolean flag = true;
	private Thread thread;

	/**
	 * Each 1800 ms tick posts message 1 to handlertime, which was created on the thread that built
	 * this object, so the GATT calls run there rather than on the polling thread.
	 */
	class ThreadShow implements Runnable {

		public void run() {
			while (flag) {
				try {
					Thread.sleep(1800);
					Message message = new Message();
					message.what = 1;
					handlertime.sendMessage(message);
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@SuppressLint("NewApi")
	Handler handlertime = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only [0][0] is used; displayGattServices adds one list holding one
				// characteristic.
				if (mGattCharacteristics != null
						&& mGattCharacteristics.size() > 0) {

					final BluetoothGattCharacteristic characteristic = mGattCharacteristics
							.get(0).get(0);
					final int charaProp = characteristic.getProperties();
					try {
						// Any notification turned on by the previous tick is switched off before a
						// new read is requested.
						if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
							// If there is an active notification on a
							// characteristic, clear it first.
							if (mNotifyCharacteristic != null) {
								if (mBluetoothLeService != null)
									mBluetoothLeService
											.setCharacteristicNotification(
													mNotifyCharacteristic, false);
								mNotifyCharacteristic = null;
							}
							if (mBluetoothLeService != null)
								mBluetoothLeService.readCharacteristic(characteristic);
						}
						// Notifications are turned back on and remembered, so each tick switches
						// off the last notification, reads, then switches notifications on again.
						if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
							mNotifyCharacteristic = characteristic;
							if (mBluetoothLeService != null)
								mBluetoothLeService.setCharacteristicNotification(
										characteristic, true);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * These four actions match the ones mGattUpdateReceiver checks.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");

		return intentFilter;
	}

	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;

		String uuid = null;
		// Each discovery starts with an empty list, so characteristics from an earlier discovery
		// are dropped.
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		for (BluetoothGattService gattService : gattServices) {
			if (gattService.getUuid().toString()
					.equals("f433bd80-75b8-11e2-97d9-0002a5d5c51b")) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();
				ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();

				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					// On the first match the characteristic is stored, code -3 is sent and one
					// polling thread is started; the return stops the search so a discovery starts
					// at most one thread.
					if (uuid.equals(SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT)) {
						charas.add(gattCharacteristic);
						mGattCharacteristics.add(charas);
						errorJsonBack(3);

						thread = new Thread(new ThreadShow());
						thread.start();
						return;
					}
				}
			}
		}
	}

	/**
	 * 1.成功连接到VScale正在尝试获取数据<br>
	 * 2.尝试与VScale连接<br>
	 * 3.正在解析VScale数据<br>
	 * 4."与"+connectedDeviceName+"已建立连接响应"<br>
	 * 5."无法连接到"+connectedDeviceName<br>
	 * 6."连接到"+connectedDeviceName+"失败"<br>
	 * 7."未找到该设备配对的蓝牙"<br>
	 * 9."数据获取失败,正在重新请求"<br>
	 *
	 * @param type
	 */
	private void errorJsonBack(int type) {
		// Status messages use only code and message; the code is the negative of type, for example
		// type 9 gives -9. An unlisted type leaves both unset but still sends the JSON.
		BluetoothData<Spo2> data = new BluetoothData<Spo2>();

		switch (type) {
		case 1:
			data.setCode(-1);
			data.setMessage("成功连接到VScale正在尝试获取数据");

			break;
		case 2:
			data.setCode(-2);
			data.setMessage("尝试与VScale连接");

			break;
		case 3:
			data.setCode(-3);
			data.setMessage("正在解析VScale数据");

			break;
		case 4:
			data.setCode(-4);
			data.setMessage("与" + connectedDeviceName + "已建立连接响应");

			break;
		case 5:
			data.setCode(-5);
			data.setMessage("无法连接到" + connectedDeviceName);
			break;

		case 6:
			data.setCode(-6);
			data.setMessage("连接到" + connectedDeviceName + "失败");
			break;
		case 7:
			data.setCode(-7);
			data.setMessage("未找到该设备配对的蓝牙");
			break;
		case 9:
			data.setCode(-9);
			// 0.0数据处理
			data.setMessage("数据获取失败,正在重新请求");
			break;
		default:
			break;
		}
		if (mcallback != null) {
			mcallback.onBlueToothMLWeightBackBack(new Gson().toJson(data));
		}
	}

	// 返回数据的回调
	private OnMLWeightBack mcallback;

	/**
	 * Status JSON and weight JSON both arrive through this single method.
	 */
	public interface OnMLWeightBack {
		void onBlueToothMLWeightBackBack(String json);
	}
}
