/*
 * Connects to a Bluetooth LE weight scale through BluetoothLeService and reports progress, errors
 * and the first reading to an OnMeiLenWeightBack as Gson-serialized BluetoothData JSON.
 * onMLWeightCreate starts and binds the service, registers mGattUpdateReceiver for its broadcasts
 * and starts the ThreadShow2 watchdog, which posts to handlertime2 every 13 s to retry or give up
 * while no connection is seen. When service discovery finds the weight characteristic,
 * displayGattServices stops the watchdog and starts ThreadShow, which posts to handlertime every
 * 1.8 s to read and subscribe to that characteristic. The receiver reports the first value other
 * than "0.0" and stops polling; onMLWeightDestroy clears both loop flags, disconnects and
 * unregisters.
 */
package com.selverio.midefen.equipment;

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

import com.google.gson.Gson;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.utils.SampleGattAttributes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 美伦体重秤
 */
public class BluetoothMeiLenWeight {
	/**
	 * Receives every report; each send first checks it for null, so a null callback silently drops
	 * all output.
	 */
	private OnMeiLenWeightBack mcallback;
	private String connectedDeviceName = "";
	private Context activity;
	private String mDeviceAddress = "";
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Holds at most one inner list containing the single matched characteristic; handlertime reads
	 * element inte - 1 of the first list, so it stays empty until displayGattServices finds a
	 * match.
	 */
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
	private boolean mConnected = false;
	private Thread thread;
	private Thread thread2;
	/**
	 * The characteristic whose notifications handlertime last enabled, so the next tick can switch
	 * them off before reading again.
	 */
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	/**
	 * Stores the arguments and at once reports code -2, so the callback hears from this object
	 * before onMLWeightCreate is called.
	 */
	public BluetoothMeiLenWeight(Context activity, OnMeiLenWeightBack callback,
			String connectedDeviceName, String mDeviceAddress) {
		this.activity = activity;
		this.mcallback = callback;
		this.connectedDeviceName = connectedDeviceName;
		this.mDeviceAddress = mDeviceAddress;
		errorJsonBack(2);
	}

	public interface OnMeiLenWeightBack {
		public void onBlueToothMeiLenWeightBack(String json);
	}

	/**
	 * Resets the counters and flags first so an instance that was destroyed can be started again:
	 * three watchdog rounds, no reading taken yet, polling allowed.
	 */
	public void onMLWeightCreate() {
		roundsLeft = 3;
		watchdogRunning = true;
		count = 1;
		inte = 1;
		flag = true;
		mConnected = false;
		gattServiceIntent = new Intent(activity, BluetoothLeService.class);
		activity.startService(gattServiceIntent);
		activity.bindService(gattServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
		activity.registerReceiver(mGattUpdateReceiver,
				makeGattUpdateIntentFilter());
		// On a first start the binding is still pending and mBluetoothLeService is null, so the
		// connection is made in onServiceConnected; this branch acts only when a service reference
		// is already held.
		if (mBluetoothLeService != null && !mBluetoothLeService.connect(mDeviceAddress)) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService.connect(mDeviceAddress);
		}
		thread2 = new Thread(new ThreadShow2());
		thread2.start();
	}

	/**
	 * Clears flag and watchdogRunning before interrupting: an interrupt only cuts a sleep short,
	 * the caught exception is printed, and the loops then end because their flag is already false.
	 */
	public void onMLWeightDestroy() {
		flag = false;
		watchdogRunning = false;
		if (mBluetoothLeService != null)
			mBluetoothLeService.disconnect();
		// Any exception from these steps is caught and ignored, and the steps after the failing
		// one do not run.
		try {
			activity.unregisterReceiver(mGattUpdateReceiver);
			activity.unbindService(mServiceConnection);
			mBluetoothLeService = null;
			if (thread != null && thread.isAlive()) {// isAlive()
														// 检查线程是否处于活动状态
				thread.interrupt();// 中断执行中的线程
				thread = null;// 销毁线程
			}
			if (thread2 != null && thread2.isAlive()) {// isAlive()
				// 检查线程是否处于活动状态
				thread2.interrupt();// 中断执行中的线程
				thread2 = null;// 销毁线程
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Kept so the same intent is used for both startService and bindService.
	 */
	Intent gattServiceIntent;
	// Code to manage Service lifecycle.
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The binder must be BluetoothLeService.LocalBinder, which ties this connection to
			// that in-process service.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
			}
			// Connects to the device, retrying once after a failed attempt.
			if (!mBluetoothLeService.connect(mDeviceAddress)) {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.connect(mDeviceAddress);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	// Handles various events fired by the Service.
	// ACTION_GATT_CONNECTED: connected to a GATT server.
	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	// ACTION_DATA_AVAILABLE: received data from the device. This can be a
	// result of read
	// or notification operations.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressLint("ShowToast")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are compared as literal strings and must match those added in
			// makeGattUpdateIntentFilter.
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				// mConnected is set on the connect broadcast and cleared on the disconnect one,
				// and the connection watchdog reads this flag.
				mConnected = false;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// Show all the supported services and characteristics on the
				// user interface.
				displayGattServices(mBluetoothLeService.getSupportedGattServices());
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				String temp = intent.getStringExtra(
						"com.example.bluetooth.le.EXTRA_DATA");
				// A value of "0.0" is reported as code -9 while flag stays true, so ThreadShow
				// keeps polling and the next tick reads again.
				if (temp.equals("0.0")) { // 数据传输失败...
					errorJsonBack(9);
				} else {
					// count starts at 1, so only the first good reading is sent; clearing flag
					// ends ThreadShow's loop, and later readings are ignored until
					// onMLWeightCreate resets count. The raw EXTRA_DATA string is stored unparsed
					// as the weight.
					if (count == 1) {
						flag = false;
						count++;
						BluetoothData<MeiLenWeight> bluetoothData = new BluetoothData<MeiLenWeight>();
						MeiLenWeight meiLenWeight = new MeiLenWeight();
						meiLenWeight.setWeight(intent.getStringExtra(
								"com.example.bluetooth.le.EXTRA_DATA"));
						bluetoothData.setData(meiLenWeight);
						if (mcallback != null)
							mcallback.onBlueToothMeiLenWeightBack(new Gson()
									.toJson(bluetoothData));
					}
				}
			}
		}
	};
	/**
	 * Keeps ThreadShow polling; cleared after the first reading and on destroy.
	 */
	boolean flag = true;
	private int count = 1;
	/**
	 * One-based index into the matched characteristics; it is only ever set to 1, so index 0 is
	 * read.
	 */
	private int inte = 1;
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds this
	 * object, so handleMessage runs there and the object has to be constructed on a looper thread.
	 */
	Handler handlertime = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (mGattCharacteristics != null
						&& mGattCharacteristics.size() > 0) {
					final BluetoothGattCharacteristic characteristic = mGattCharacteristics
							.get(0).get(inte - 1);
					int num = characteristic.getProperties();
					int charaProp = num;
					try {
						// Within a tick, a notification enabled earlier is switched off before the
						// read, and notification is enabled again afterwards and remembered in
						// mNotifyCharacteristic so the next tick can switch it off.
						if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
							// If there is an active notification on a
							// characteristic, clear
							// it first so it doesn't update the data field on
							// the user interface.
							if (mNotifyCharacteristic != null) {
								if (mBluetoothLeService != null)
									mBluetoothLeService
											.setCharacteristicNotification(
													mNotifyCharacteristic,
													false);
								mNotifyCharacteristic = null;
							}
							if (mBluetoothLeService != null)
								mBluetoothLeService
										.readCharacteristic(characteristic);
						}
						// 开服务监听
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
			}
		};
	};
	/**
	 * ThreadShow2 decrements this before each message, so a start value of 3 allows one retry
	 * before code -7.
	 */
	private int roundsLeft = 3;
	/**
	 * Keeps ThreadShow2 looping and lets handlertime2 act; cleared by the handler itself, by
	 * displayGattServices when the characteristic is found, and by destroy.
	 */
	private boolean watchdogRunning = true;
	Handler handlertime2 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// Drops ticks that arrive after the watchdog stopped, such as one already queued
				// when the characteristic was found.
				if (!watchdogRunning) {
					return;
				}
				// Each tick clears watchdogRunning, so ThreadShow2 stops after this message unless
				// the retry branch sets it back to true.
				watchdogRunning = false;
				if (mConnected) { // 是否与蓝牙连接上
					watchdogRunning = false;
				} else {
					// roundsLeft is lowered before each message, starting at 3: the ticks see 2 and
					// retry, then 1 and report code -7, about 26 seconds after create.
					if (roundsLeft <= 1) {
						watchdogRunning = false;
						if (!mConnected) {// 读取失败了
							errorJsonBack(7);
						}
					} else {
						watchdogRunning = true;
						// 连接失败了
						BluetoothData<Spo2> bluetoothData = new BluetoothData<Spo2>();
						bluetoothData.setCode(-2);
						bluetoothData.setMessage("连接失败,正在尝试重连");
						if (mcallback != null)
							mcallback.onBlueToothMeiLenWeightBack(new Gson()
									.toJson(bluetoothData));
						// 连接失败,尝试重连
						if (mBluetoothLeService != null)
							if (!mBluetoothLeService.connect(mDeviceAddress)) {
								mBluetoothLeService.disconnect();
								mBluetoothLeService.connect(mDeviceAddress);
							}
					}
				}
			}
		}
	};

	// Looks for the weight measurement characteristic of the scale service
	// and starts polling it once found.
	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;
		// Rebuilt on every discovery broadcast; if nothing matches it stays empty and handlertime
		// does nothing.
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
		// Loops through available GATT Services.
		for (BluetoothGattService gattService : gattServices) {
			String uuid = gattService.getUuid().toString();
			// Only characteristics under this one hard-coded service UUID are considered, compared
			// as the lowercase string UUID.toString returns.
			if (uuid.equals("f433bd80-75b8-11e2-97d9-0002a5d5c51b")) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();
				// Loops through available Characteristics.
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					String uuid1 = gattCharacteristic.getUuid().toString();
					if (uuid1.equals(SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT)) {
						// The first match ends the search: it becomes the single inner list, code
						// -3 is reported, the watchdog stops so no retry or -7 follows, and
						// polling starts.
						charas.add(gattCharacteristic);
						mGattCharacteristics.add(charas);
						errorJsonBack(3);
						watchdogRunning = false;
						thread = new Thread(new ThreadShow());
						thread.start();
						return;
					}
				}
			}
		}
	}

	/**
	 * Adds the same four action strings mGattUpdateReceiver compares against; an action left out
	 * here never reaches the receiver.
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

	/**
	 * Posts a what=1 message to handlertime every 1.8 s while flag is true; the first one arrives
	 * 1.8 s after discovery.
	 */
	class ThreadShow implements Runnable {

		public void run() {
			while (flag) {
				try {
					Thread.sleep(1800);
					Message msg = new Message();
					msg.what = 1;
					handlertime.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class ThreadShow2 implements Runnable {

		public void run() {
			while (watchdogRunning) {
				try {
					// The first check comes 13 s after create; the loop stops when watchdogRunning
					// is false after the next handler tick.
					Thread.sleep(13000);
					// Decremented on this worker thread while handlertime2 reads it on the
					// handler's thread.
					roundsLeft--;
					Message msg = new Message();
					msg.what = 1;
					handlertime2.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps error type n to a BluetoothData with code -n and a message naming connectedDeviceName,
	 * serializes it with Gson and passes it to the callback; types 1 to 7 and 9 are handled, and
	 * any other value sends nothing.
	 */
	private void errorJsonBack(int errortype) {
		switch (errortype) {
		case 1: {
			BluetoothData<Spo2> bluetoothData = new BluetoothData<Spo2>();
			bluetoothData.setCode(-1);
			bluetoothData.setMessage("成功连接到" + connectedDeviceName + "正在尝试获取数据");
			if(mcallback!=null)
			mcallback.onBlueToothMeiLenWeightBack(new Gson().toJson(bluetoothData));
			break;
		}

		case 2: {
			// 用于连接时回调
			BluetoothData<Spo2> bluetoothData = new BluetoothData<Spo2>();
			bluetoothData.setCode(-2);
			bluetoothData.setMessage("尝试与" + connectedDeviceName + "连接");
			if(mcallback!=null)
			mcallback.onBlueToothMeiLenWeightBack(new Gson().toJson(bluetoothData));
			break;
		}

		case 3: {
			BluetoothData<Spo2> bluetoothData = new BluetoothData<Spo2>();
			bluetoothData.setCode(-3);
			bluetoothData.setMessage("正在解析" + connectedDeviceName + "数据");
			if(mcallback!=null)
			mcallback.onBlueToothMeiLenWeightBack(new Gson().toJson(bluetoothData));
			break;
		}

		case 4: {
			BluetoothData<Spo2> bluetoothData = new BluetoothData<Spo2>();
			bluetoothData.setCode(-4);
			bluetoothData.setMessage("与" + connectedDeviceName + "已建立连接响应");
			if(mcallback!=null)
			mcallback.onBlueToothMeiLenWeightBack(new Gson().toJson(bluetoothData));
			break;
		}

		case 5: {
			// 连接失败
			BluetoothData<Spo2> bluetoothData = new BluetoothData<Spo2>();
			bluetoothData.setCode(-5);
			bluetoothData.setMessage("无法连接到" + connectedDeviceName);
			if(mcallback!=null)
			mcallback.onBlueToothMeiLenWeightBack(new Gson().toJson(bluetoothData));
			break;
		}

		case 6: {
			// 蓝牙连接错误
			BluetoothData<Spo2> bluetoothData = new BluetoothData<Spo2>();
			bluetoothData.setCode(-6);
			bluetoothData.setMessage("连接到" + connectedDeviceName + "失败");
			if(mcallback!=null)
			mcallback.onBlueToothMeiLenWeightBack(new Gson().toJson(bluetoothData));
			break;
		}

		case 7: {
			// 蓝牙连接错误
			BluetoothData<Spo2> bluetoothData = new BluetoothData<Spo2>();
			bluetoothData.setCode(-7);
			bluetoothData.setMessage("连接到" + connectedDeviceName + "蓝牙设备失败");
			if(mcallback!=null)
			mcallback.onBlueToothMeiLenWeightBack(new Gson().toJson(bluetoothData));
			break;
		}

		case 9: {
			// 数据获取失败重新请求
			BluetoothData<Spo2> bluetoothData = new BluetoothData<Spo2>();
			bluetoothData.setCode(-9);
			bluetoothData.setMessage("数据获取失败,正在重新请求");
			if(mcallback!=null)
			mcallback.onBlueToothMeiLenWeightBack(new Gson().toJson(bluetoothData));
			break;
		}
		}
	}
}
