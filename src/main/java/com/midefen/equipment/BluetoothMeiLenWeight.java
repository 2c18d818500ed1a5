/*
 * Drives one Bluetooth LE weight-scale session on top of BluetoothLeService and reports progress
 * and readings to an OnMeiLenWeightBack callback as Gson JSON of a BluetoothData. onMLWeightCreate
 * starts and binds the service, registers mGattUpdateReceiver and starts a 13-second watchdog
 * thread. The bound service connects to mDeviceAddress, and service discovery picks the scale's
 * measurement characteristic. Finding that characteristic stops the watchdog and starts a
 * 1.8-second poller whose handlertime ticks read the characteristic and enable notifications; the
 * first nonzero reading is sent back as a MeiLenWeight. Each create must be paired with
 * onMLWeightDestroy, which undoes the registration, the binding and both loops.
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
import java.util.List;

public class BluetoothMeiLenWeight {
	private OnMeiLenWeightBack mcallback;// 对外接口
	private String connectedDeviceName = ""; // 连接设备的名字
	private String mDeviceAddress = ""; // 连接设备的地址
	/**
	 * Filled by displayGattServices with at most one inner list holding one measurement
	 * characteristic; handlertime reads element [0][0], so it acts only once this list is
	 * non-empty.
	 */
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
	/**
	 * Characteristic enabled for notifications by the last handlertime tick; the next tick turns
	 * notifications off on it before reading again.
	 */
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	private Context activity;
	private boolean mConnected = false;
	private BluetoothLeService mBluetoothLeService;
	Intent gattServiceIntent;// 以下是对Blue Tooth的初始化

	/**
	 * 对外接口,在接口中会处理得出的所有数据
	 * 
	 * @param context
	 *            上下文
	 * @param callback
	 *            回调接口
	 * @param connectedDeviceName
	 *            连接的名称
	 * @param mDeviceAddress
	 *            绑定的设备地址
	 */
	public BluetoothMeiLenWeight(Context context, OnMeiLenWeightBack callback,
			String connectedDeviceName, String mDeviceAddress) {
		activity = context;
		this.mcallback = callback;
		this.connectedDeviceName = connectedDeviceName;
		this.mDeviceAddress = mDeviceAddress;
		// Reports code -2 to the callback as soon as the object is built, before any connection is
		// attempted.
		errorJsonBack(2);
	}

	/**
	 * 开启服务
	 */
	public void onMLWeightCreate() {
		// Resets per-session state so that a create following a destroy again gets its watchdog
		// rounds, reports its first reading and lets polling run.
		roundsLeft = 3;
		watchdogRunning = true;
		count = 1;
		inte = 1;
		flag = true;
		mConnected = false;
		gattServiceIntent = new Intent(activity, BluetoothLeService.class);
		activity.startService(gattServiceIntent);
		activity.bindService(gattServiceIntent, mServiceConnection,Context.BIND_AUTO_CREATE);
		// 开启蓝牙广播
		activity.registerReceiver(mGattUpdateReceiver,makeGattUpdateIntentFilter());
		// bindService hands the binder over later through onServiceConnected, so on a fresh bind
		// this field is still null here and that callback makes the connection; a failed connect
		// gets one disconnect and one more try.
		if (mBluetoothLeService != null) {
			final boolean result = mBluetoothLeService.connect(mDeviceAddress);
			if (!result) {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.connect(mDeviceAddress);
			}
		}
		// The watchdog starts before any connection exists; it is stopped by handlertime2 once
		// mConnected is set, by displayGattServices, or by destroy.
		thread2 = new Thread(new ThreadShow2());
		thread2.start();
	}

	/**
	 * 销毁了页面
	 */
	public void onMLWeightDestroy() {
		// Disconnects while the service is still referenced, because the field is cleared further
		// down once it is unbound; the catch discards any exception from unregistering or
		// unbinding.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		}
		try {
			// 解绑蓝牙广播
			activity.unregisterReceiver(mGattUpdateReceiver);
			// 解绑蓝牙服务
			activity.unbindService(mServiceConnection);
			mBluetoothLeService = null;
			flag = false;
			watchdogRunning = false;
			if (thread != null) {
				if (thread.isAlive()) {
					// interrupt only breaks the current sleep; the loops keep running until flag
					// or watchdogRunning turns false.
					thread.interrupt();
					thread = null;
				}
			}
			if (thread2 != null) {
				if (thread2.isAlive()) {
					thread2.interrupt();
					thread2 = null;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The cast to BluetoothLeService.LocalBinder requires the service to run in this process; on
	 * connect it initializes the service and connects to mDeviceAddress, retrying once through
	 * disconnect when connect returns false.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
			}
			// Automatically connects to the device upon successful start-up
			// initialization.
			// 通过上面的名称跟地址连接设备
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

	/** 开启广播 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		// Handles the four actions from makeGattUpdateIntentFilter: connection state goes into
		// mConnected for handlertime2, discovery feeds displayGattServices, and data extras become
		// results.
		@SuppressLint("ShowToast")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				// This flag is cleared on the DISCONNECTED action; handlertime2 takes it being set
				// as the signal to stop retrying.
				mConnected = false;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// 这里是获取设备的支持类型
				displayGattServices(mBluetoothLeService
						.getSupportedGattServices());

			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				String str = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				// A value of "0.0" is not taken as a weight; it sends code -9 and leaves count
				// unchanged, so a later reading can still be reported.
				if (str.equals("0.0")) {
					errorJsonBack(9);
				} else {
					// count limits the report to the first nonzero reading per session; setting
					// flag false ends ThreadShow's polling, and later readings are dropped until
					// onMLWeightCreate resets count to 1.
					if (count == 1) {
						flag = false;
						count++;
						BluetoothData<MeiLenWeight> bluetoothData=new BluetoothData<MeiLenWeight>();
						MeiLenWeight meiLenWeight=new MeiLenWeight();
						meiLenWeight.setWeight(str);
						bluetoothData.setData(meiLenWeight);
						if (mcallback!=null) {
							String json=new Gson().toJson(bluetoothData);
							mcallback.onBlueToothMeiLenWeightBack(json);
						}
						
					}

				}

			}
		}
	};

	boolean flag = true;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * construction needs a Looper thread, and the GATT calls below run there rather than on the
	 * polling thread.
	 */
	Handler handlertime = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (mGattCharacteristics != null
						&& mGattCharacteristics.size() > 0) {
					// Always the single measurement characteristic chosen by displayGattServices.
					BluetoothGattCharacteristic characteristic = mGattCharacteristics
							.get(0).get(0);
					final int charaProp = characteristic.getProperties();
					try {
						if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
							// If there is an active notification on a
							// characteristic,
							// clear
							// it first so it doesn't update the data field on
							// the user interface.

							// 程序初始化的时候，就是mNotifyCharacteristic=null
							if (mNotifyCharacteristic != null) {
								if (mBluetoothLeService != null) {
									mBluetoothLeService
											.setCharacteristicNotification(
													mNotifyCharacteristic,
													false);
								}

								mNotifyCharacteristic = null;
							}
							if (mBluetoothLeService != null) {
								mBluetoothLeService
										.readCharacteristic(characteristic);
							}
						}
						if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
							// 启动蓝牙 Notification
							mNotifyCharacteristic = characteristic;
							if (mBluetoothLeService != null) {
								mBluetoothLeService
										.setCharacteristicNotification(
												characteristic, true);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	};
	private Thread thread;

	/**
	 * Posts a what=1 message to handlertime every 1.8 seconds until flag is false; it does no
	 * Bluetooth work itself.
	 */
	class ThreadShow implements Runnable {

		@Override
		public void run() {
			Message msg;
			while (flag) {
				try {
					Thread.sleep(1800);
					msg = new Message();
					msg.what = 1;
					handlertime.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 体重秤服务的UUID
	private static final String WEIGHT_SCALE_SERVICE = "f433bd80-75b8-11e2-97d9-0002a5d5c51b";

	/**
	 * Looks for the scale service UUID and, inside that service, the WEIGHT_SCALE_MEASUREMENT
	 * characteristic; the labelled break stops at the first match. A match sends code -3, stops
	 * the watchdog and starts ThreadShow. If either the service or the characteristic is absent,
	 * mGattCharacteristics stays empty and no polling starts.
	 */
	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		BluetoothGattCharacteristic brc;
		ArrayList<BluetoothGattCharacteristic> charas;
		String uuid;
		if (gattServices == null)
			return;
		// The list is replaced rather than cleared, so a repeated discovery drops characteristics
		// from an earlier one.
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		forlbreak: for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			// 如果不等于则不处理
			if (!uuid.equals(WEIGHT_SCALE_SERVICE)) {
				continue;
			}
			// 得到当前Ble协议 看支持哪些格式

			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			// 这里是以组的方式进行存放
			charas = new ArrayList<BluetoothGattCharacteristic>();
			// Loops through available Characteristics.
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				brc = gattCharacteristic;
				uuid = brc.getUuid().toString();
				if (uuid.equals(SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT)) {
					charas.add(brc);
					mGattCharacteristics.add(charas);
					errorJsonBack(3);
					watchdogRunning = false;
					thread = new Thread(new ThreadShow());
					thread.start();
					break forlbreak;
				}
			}
		}
	}

	/**
	 * 获取广播筛选
	 * 
	 * @return
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		// These action strings must match the ones compared in mGattUpdateReceiver.onReceive, or
		// that branch never runs.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	/**
	 * Maps a step index to the code of the same number made negative, plus a message naming
	 * connectedDeviceName, then sends it as JSON; an index with no case, such as 8, still sends a
	 * BluetoothData with no code or message set here.
	 */
	private void errorJsonBack(int index) {
		BluetoothData<Spo2> errorJson=new BluetoothData<Spo2>();
		switch (index) {
		case 1:
			errorJson.setCode(-1);
			errorJson.setMessage("成功连接到" + connectedDeviceName + "正在尝试获取数据");
			break;
		case 2:// 通过地址名称去链接设备
			errorJson.setCode(-2);
			errorJson.setMessage("尝试与" + connectedDeviceName + "连接");
			break;
		case 3:// 链接成功得到服务ID
			errorJson.setCode(-3);
			errorJson.setMessage("正在解析" + connectedDeviceName + "数据");
			break;
		case 4:
			errorJson.setCode(-4);
			errorJson.setMessage("与" + connectedDeviceName + "已建立连接响应");
			break;
		case 5:
			errorJson.setCode(-5);
			errorJson.setMessage("无法连接到" + connectedDeviceName);
			break;
		case 6:
			errorJson.setCode(-6);
			errorJson.setMessage("连接到" + connectedDeviceName + "失败");
			break;
		case 7:
			errorJson.setCode(-7);
			errorJson.setMessage("连接到" + connectedDeviceName + "蓝牙设备失败");
			break;
		case 9:
			errorJson.setCode(-9);
			errorJson.setMessage("数据获取失败,正在重新请求");
			break;
		}
		
		if (mcallback != null) {
			String json=new Gson().toJson(errorJson);
			mcallback.onBlueToothMeiLenWeightBack(json);
		}
	}

	// 结果回调接口
	public interface OnMeiLenWeightBack {
		/**
		 * Receives each status message and the weight result of this class as a JSON string.
		 */
		public void onBlueToothMeiLenWeightBack(String json);
	}

	/**
	 * Holds 1 until a nonzero value has been reported, then 2.
	 */
	private int count = 1;

	private int inte = 1;

	/**
	 * Each 13-second round lowers roundsLeft before posting to handlertime2, which decides whether
	 * to retry.
	 */
	class ThreadShow2 implements Runnable {

		@Override
		public void run() {
			Message msg;
			while (watchdogRunning) {
				try {
					// roundsLeft falls by one every 13 seconds; starting from 3, round one
					// retries, round two retries, and round three, at roundsLeft 1, gives up.
					Thread.sleep(13000);
					roundsLeft -= 1;
					msg = new Message();
					msg.what = 1;
					handlertime2.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Starting from 3, the first tick at about 13 s sees 2 and retries; the second tick at about
	 * 26 s sees 1 and sends code -7.
	 */
	private int roundsLeft = 3;
	private boolean watchdogRunning = true;

	/**
	 * Runs on the constructing thread's Looper, like handlertime. Because watchdogRunning is
	 * cleared first, only the retry branch keeps the loop alive. The early return drops ticks
	 * posted after the watchdog was stopped by discovery, a connection or destroy.
	 */
	Handler handlertime2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (!watchdogRunning) {
					return;
				}
				watchdogRunning = false;
				if (mConnected == true) {
					watchdogRunning = false;
				} else {

					// Worked example: roundsLeft 2 gives a retry plus code -2; roundsLeft 1 gives
					// code -7 and the loop stops, about 39 seconds after create.
					if (roundsLeft > 1) {
						watchdogRunning = true;
						BluetoothData<Spo2> errorJson=new BluetoothData<Spo2>();
						errorJson.setCode(-2);
						errorJson.setMessage("连接失败,正在尝试重连");
						if (mcallback != null) {
							String json=new Gson().toJson(errorJson);
							mcallback.onBlueToothMeiLenWeightBack(json);
						}
						if (mBluetoothLeService != null) {
							final boolean result = mBluetoothLeService
									.connect(mDeviceAddress);
							if (!result) {
								mBluetoothLeService.disconnect();
								mBluetoothLeService.connect(mDeviceAddress);
							}
						}

					} else {
						watchdogRunning = false;
						if (mConnected == false) {
							errorJsonBack(7);
						}

					}
				}
			}
		}
	};
	private Thread thread2;

}
