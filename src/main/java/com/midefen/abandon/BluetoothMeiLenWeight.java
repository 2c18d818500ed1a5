/*
 * Connects to one BLE weight scale through a bound BluetoothLeService and reports status codes and
 * the first weight reading to a callback as Gson JSON of BluetoothData. onMLWeightCreate resets
 * the flags, starts and binds the service and registers the receiver. The binding callback
 * connects to the address and starts a 13 s timeout thread, while the services-discovered
 * broadcast finds the measurement characteristic and starts a 1.8 s polling thread. Both threads
 * post to main-thread Handlers, which poke the characteristic or report -7 once if still
 * unconnected. The flags end the loops, and count and inte make the reading and the -7 report
 * one-shot until onMLWeightDestroy and the next create.
 */
package com.midefen.abandon;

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

import com.midefen.equipment.BluetoothLeService;
import com.midefen.model.BluetoothData;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.Spo2;
import com.midefen.utils.SampleGattAttributes;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BluetoothMeiLenWeight {

	private Context activity;
	private String connectedDeviceName = "";
	/**
	 * May be null; every report checks it before calling.
	 */
	private OnMeiLenWeightBack mcallback;
	private String mDeviceAddress = "";
	private BluetoothLeService mBluetoothLeService;
	/**
	 * After a successful discovery this holds exactly one list with one characteristic, which
	 * handlertime reads as get(0).get(0).
	 */
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
	private boolean mConnected = false;
	Intent gattServiceIntent;
	/**
	 * thread is the 1.8 s polling loop and thread2 the 13 s connection timeout loop.
	 */
	private Thread thread,thread2;

	public interface OnMeiLenWeightBack {
		public void onBlueToothMeiLenWeightBack(String gson);
	}

	public BluetoothMeiLenWeight(Context activity,
			OnMeiLenWeightBack mcallback, String connectedDeviceName,
			String mDeviceAddress) {
		this.activity = activity;
		this.mcallback = mcallback;
		this.connectedDeviceName = connectedDeviceName;
		this.mDeviceAddress = mDeviceAddress;
		// The -2 report goes out from the constructor, so the callback must be ready before the
		// object is built.
		errorJsonBack(2);
	}

	/**
	 * count goes from 1 to 2 on the first accepted reading, so later readings are dropped until
	 * onMLWeightCreate resets it; inte does the same for the -7 report.
	 */
	private int count = 1;
	private int inte=1;
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
			}
			// If connect returns false, the service is disconnected and connect is tried once
			// more.
			if (!mBluetoothLeService.connect(mDeviceAddress)) {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.connect(mDeviceAddress);
			}
			// The timeout thread starts only once binding completes, so the 13 s count runs from
			// here, not from onMLWeightCreate.
			thread2 = new Thread(new ThreadShow2());
			thread2.start();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	/**
	 * 继承BroadcastReceiver 作用:辅助设备匹配、配置信息的响应接收器
	 */
	@SuppressWarnings("deprecation")
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressLint("ShowToast")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				// mConnected is cleared on the disconnect broadcast, so after a drop the timeout
				// handler can send the -7 report.
				mConnected = false;
				flag2 = false;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// The timeout loop still finishes its current sleep and posts once, and
				// handlertime2 sends nothing then because mConnected was set by the connect
				// broadcast.
				flag2 = false;
				// Runs on the main thread and needs mBluetoothLeService to still be bound.
				displayGattServices(mBluetoothLeService
						.getSupportedGattServices());
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {// 数据接收处
				String string = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				// A "0.0" payload reports -9 and leaves count at 1, so the next non-zero value is
				// still delivered.
				if (string.equals("0.0")) {
					errorJsonBack(9);
				}else{
					if (count==1) {
						// Stops the polling loop after its current sleep, so no more reads are
						// requested once a value is in.
						flag=false;
						count++;
						BluetoothData<com.midefen.model.MeiLenWeight> bluetoothData = new BluetoothData<com.midefen.model.MeiLenWeight>();
						MeiLenWeight spo2 = new MeiLenWeight();
						spo2.setWeight(intent
								.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
						bluetoothData.setData(spo2);
						if (mcallback != null) {
							mcallback.onBlueToothMeiLenWeightBack(new Gson()
									.toJson(bluetoothData));
						}
					}
				}
			}
		}
	};

	/**
	 * Resets the one-shot counters and both loop flags so a second session reports -7 and a
	 * reading again; pair each call with onMLWeightDestroy.
	 */
	public void onMLWeightCreate() {
		/** 开启服务 **/
		count = 1;
		inte=1;
		flag=true;
		flag2=true;
		mConnected = false;
		gattServiceIntent = new Intent(activity, BluetoothLeService.class);
		activity.startService(gattServiceIntent);

		/** 绑定服务 **/
		activity.bindService(gattServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);

		/** 注册广播 **/
		activity.registerReceiver(mGattUpdateReceiver,
				makeGattUpdateIntentFilter());
		// bindService returns before onServiceConnected runs, so on a fresh bind this is null and
		// the connection is made in onServiceConnected instead.
		if (mBluetoothLeService != null) {
			if (!mBluetoothLeService.connect(mDeviceAddress)) {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.connect(mDeviceAddress);
			}
		}
	}

	public void onMLWeightDestroy() {
		// Any exception skips the remaining teardown steps and is swallowed.
		try {
			activity.unregisterReceiver(mGattUpdateReceiver);
			activity.unbindService(mServiceConnection);
			mBluetoothLeService = null;
			// Only a live thread is interrupted and cleared; a finished one keeps its reference.
			if (thread != null) {
				if (thread.isAlive()) {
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

	private static IntentFilter makeGattUpdateIntentFilter() {
		// The action strings must match the ones compared in onReceive.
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
		// With a null list, neither the -3 report nor polling starts.
		if (gattServices == null)
			return;
		String uuid = null;
		// Replaced on each discovery, so a repeated discovery starts from an empty list.
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			// Only characteristics of this one service are searched; other services are ignored.
			if (uuid.equals("f433bd80-75b8-11e2-97d9-0002a5d5c51b")) {
				// 从服务中取出所有服务的特征值
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();
				ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid
							.equals(SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT)) {
						charas.add(gattCharacteristic);
						// The return stops at the first match, keeping the one-list-of-one shape;
						// a later discovery would start another polling thread.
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

	class ThreadShow implements Runnable {// 判断是否有获取数据返回，如果未返回执行获取一次数据的命令
		@Override
		public void run() {
			// An interrupt during the sleep ends the loop, as does flag=false.
			while (flag) {
				try {
					// Sleeps first, so the first read is requested 1.8 s after discovery, on the
					// main thread via the handler.
					Thread.sleep(1800L);
					Message msg = new Message();
					msg.what = 1;
					handlertime.sendMessage(msg);

				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	boolean flag = true;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * that thread must have one.
	 */
	@SuppressLint("HandlerLeak") Handler handlertime = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Polling ticks that arrive with an empty list do nothing.
				if(mGattCharacteristics!=null){
					if(mGattCharacteristics.size()>0){
						BluetoothGattCharacteristic characteristic = mGattCharacteristics
								.get(0).get(0);
						final int charaProp = characteristic.getProperties();
						try {
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
								// Each tick turns off the notification set on the previous tick,
								// requests a read, then turns notification on again for the same
								// characteristic, prompting the device every 1.8 s until a reading
								// clears flag.
								if (mNotifyCharacteristic != null) {
									if (mBluetoothLeService != null) {
										mBluetoothLeService
												.setCharacteristicNotification(
														mNotifyCharacteristic, false);
									}
									mNotifyCharacteristic = null;
								}
								if (mBluetoothLeService != null) {
									mBluetoothLeService.readCharacteristic(characteristic);
								}
							}
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
								mNotifyCharacteristic = characteristic;
								if (mBluetoothLeService != null) {
									mBluetoothLeService.setCharacteristicNotification(
											characteristic, true);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Cleared by the disconnect broadcast, by discovery, or by the first timeout message.
	 */
	public boolean flag2 = true;

	/**
	 * Also checks flag2 after each 13 s sleep; destroy's interrupt is swallowed inside its loop.
	 */
	class ThreadShow2 implements Runnable {// 连接超时检测，未连接时回执错误
		@Override
		public void run() {
			while (flag2) {
				try {
					Thread.sleep(13000L);
					Message msg = new Message();
					msg.what = 1;
					handlertime2.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	Handler handlertime2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The loop may already be in another sleep and post once more; inte keeps -7 to
				// one report per session.
				flag2 = false;
				if (!mConnected) {
					if(inte==1){
						inte++;
						errorJsonBack(7);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Maps type n to code -n with a message, e.g. 3 gives -3 with the device name; a type with no
	 * case sends a BluetoothData with no code or message set.
	 */
	private void errorJsonBack(int type) {
		BluetoothData<Spo2> bluetoothData = new BluetoothData<Spo2>();
		switch (type) {
		case 1:
			bluetoothData.setCode(-1);
			bluetoothData.setMessage("成功连接到" + connectedDeviceName + "正在尝试获取数据");
			break;
		case 2:
			bluetoothData.setCode(-2);
			bluetoothData.setMessage("尝试与" + connectedDeviceName + "连接");
			break;
		case 3:
			bluetoothData.setCode(-3);
			bluetoothData.setMessage("正在解析" + connectedDeviceName + "数据");
			break;
		case 4:
			bluetoothData.setCode(-4);
			bluetoothData.setMessage("与" + connectedDeviceName + "已建立连接响应");
			break;
		case 5:
			bluetoothData.setCode(-5);
			bluetoothData.setMessage("无法连接到" + connectedDeviceName);
			break;
		case 6:
			bluetoothData.setCode(-6);
			bluetoothData.setMessage("连接到" + connectedDeviceName + "失败");
			break;
		case 7:
			bluetoothData.setCode(-7);
			bluetoothData.setMessage("未找到该设备配对的蓝牙");
			break;
		/**
		 * 上面为尝试连接状态回执，下面为获取数据时情况
		 */
		case 9:
			bluetoothData.setCode(-9);
			bluetoothData.setMessage("数据获取失败,正在重新请求");
			break;
		}
		if (mcallback != null) {
			mcallback.onBlueToothMeiLenWeightBack(new Gson()
					.toJson(bluetoothData));
		}
	}

	/**
	 * Holds the characteristic whose notification was last turned on, so the next poll tick can
	 * turn it off.
	 */
	private BluetoothGattCharacteristic mNotifyCharacteristic;

}
