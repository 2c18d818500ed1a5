/*
 * Connects through a bound Bluetooth LE service to one device address, listens for GATT
 * broadcasts, and hands each reading and status code to the callback as Gson JSON.
 * onMLWeightCreate starts and binds the service and registers the receiver. Once the service is
 * bound, the connection callback connects and starts a 13-second watchdog thread. Service
 * discovery picks the measurement characteristic and starts a 1.8-second poll thread, whose
 * messages make the Handler read that characteristic and enable notifications on it. The threads,
 * handlers and receiver share the flags and counters, which onMLWeightCreate resets;
 * onMLWeightDestroy unregisters, unbinds and interrupts the threads.
 */
package com.selverio.midefen.abandon;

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
import com.selverio.midefen.equipment.BluetoothLeService;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.utils.SampleGattAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothMeiLenWeight {
	private String connectedDeviceName = "";
	private String mDeviceAddress = "";
	private Context activity;
	/**
	 * Receives every JSON string built here, both readings and status codes; when it is null,
	 * nothing is reported.
	 */
	private OnMeiLenWeightBack mcallback;

	public interface OnMeiLenWeightBack {
		void onBlueToothMeiLenWeightBack(String data);
	}

	public BluetoothMeiLenWeight(Context context,
			OnMeiLenWeightBack meiLenWeightBack, String connectedDeviceName,
			String mDeviceAddress) {
		this.activity = context;
		this.mcallback = meiLenWeightBack;
		this.connectedDeviceName = connectedDeviceName;
		this.mDeviceAddress = mDeviceAddress;
		// Reports code -2 as soon as the object is built, before any service is started or bound.
		errorJsonBack(2);
	}

	private BluetoothLeService mBluetoothLeService;

	/**
	 * Resets count, inte and both loop flags so that a second create can report a reading and a -7
	 * again.
	 */
	public void onMLWeightCreate() {
		count = 1;
		inte = 1;
		flag = true;
		flag2 = true;
		mConnected = false;
		gattServiceIntent = new Intent(activity, BluetoothLeService.class);
		// Starting the service as well as binding it keeps it running independently of the
		// binding; BIND_AUTO_CREATE creates it if it is not yet running.
		activity.startService(gattServiceIntent);
		activity.bindService(gattServiceIntent, mServiceConnection,activity.BIND_AUTO_CREATE);
		// The receiver is registered before any connection is made, so the CONNECTED and
		// SERVICES_DISCOVERED broadcasts are not missed.
		activity.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		// Until the service binds this is skipped, and onServiceConnected makes the connection.
		if (mBluetoothLeService != null	&& !mBluetoothLeService.connect(mDeviceAddress)) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService.connect(mDeviceAddress);
		}
	}

	public void onMLWeightDestroy() {
		try {
			// unregisterReceiver and unbindService throw if nothing is registered or bound; the
			// empty catch lets destroy run without a matching create.
			activity.unregisterReceiver(mGattUpdateReceiver);
			activity.unbindService(mServiceConnection);
			mBluetoothLeService = null;
			if (thread != null && thread.isAlive()) {
				// Interrupting ThreadShow ends its loop through the InterruptedException branch,
				// while ThreadShow2 catches every exception, so an interrupt only cuts its current
				// sleep short and its loop ends only when flag2 is false.
				thread.interrupt();
				thread = null;
			}

			if (thread2 != null && thread2.isAlive()) {
				thread2.interrupt();
				thread2 = null;
			}
		} catch (Exception e) {
		}
	}

	private BluetoothGattCharacteristic mNotifyCharacteristic;
	Intent gattServiceIntent;

	// ServiceConnection 是用于监控一个Service的状态的, 当该Service与Activity建立了链接后, ServiceConnection的
	// onServiceConnected()方法会被调用
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// The cast works only when the bound service returns its LocalBinder, so the service
			// must run in the same process.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
 			}
			// If the first connect call returns false, the connection is dropped and connect is
			// tried once more.
			if (!mBluetoothLeService.connect(mDeviceAddress)) {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.connect(mDeviceAddress);
			}
			// The watchdog starts only after binding succeeds, so no -7 can be reported before the
			// service exists.
			thread2 = new Thread(new ThreadShow2());
			thread2.start();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Clearing the reference makes the Handler's null checks skip the read and
			// notification calls.
			mBluetoothLeService = null;
		}
	};

	// 处理各种事件的广播接收者
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressLint("ShowToast")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				// A disconnect sets mConnected to false, so after a disconnect the 13 second
				// watchdog reports -7.
				mConnected = false;
				// Clearing flag2 ends the watchdog loop after its current 13-second sleep.
				flag2 = false;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				flag2 = false;
				// Runs on the main thread when discovery is reported and may start the poll
				// thread.
				displayGattServices(mBluetoothLeService
						.getSupportedGattServices());
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				// A "0.0" reading reports -9 and leaves count at 1, so a later valid reading is
				// still delivered.
				if (intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA")
						.equals("0.0")) {
					errorJsonBack(9);
				} else {
					// count lets through only the first valid reading after each create; every
					// later broadcast is ignored.
					if (count == 1) {
						// Clearing flag stops the poll loop after its current sleep, so no more
						// read requests are posted.
						flag=false;
						count++;
						BluetoothData<MeiLenWeight> bluetoothData = new BluetoothData<>();
						MeiLenWeight meiLenWeight = new MeiLenWeight();
						meiLenWeight.setWeight(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
						bluetoothData.setData(meiLenWeight);
						if (mcallback != null) {
							mcallback.onBlueToothMeiLenWeightBack(new Gson().toJson(bluetoothData));
						}
					}
				}
			}
		}
	};
	private Thread thread;
	private Thread thread2;
	boolean flag = true;
	/**
	 * The no-argument Handler runs on the looper of the thread that builds this object. On each
	 * poll tick it turns off the notification left on by the previous tick, requests a read, and
	 * then turns notification back on for the same characteristic. Results arrive as
	 * ACTION_DATA_AVAILABLE broadcasts.
	 */
	Handler handlertime = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (mGattCharacteristics != null&& mGattCharacteristics.size() > 0) {
					// Only the first characteristic of the first group is used, which is the
					// single match that displayGattServices stores.
					BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) ((ArrayList) mGattCharacteristics.get(0)).get(0);
					int charaProp = characteristic.getProperties();
					try {
						if (((charaProp | 0x2) > 0)) {
							if (mNotifyCharacteristic != null) {
								if (mBluetoothLeService != null) {
									mBluetoothLeService.setCharacteristicNotification(mNotifyCharacteristic, false);
								}
								mNotifyCharacteristic = null;
							}
							if (mBluetoothLeService != null) {
								mBluetoothLeService.readCharacteristic(characteristic);
							}
						}
						if (((charaProp | 0x10) > 0)) {
							mNotifyCharacteristic = characteristic;
							if (mBluetoothLeService != null) {
								mBluetoothLeService.setCharacteristicNotification(characteristic, true);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	// 定时触发读取特征值的线程
	class ThreadShow implements Runnable {
		public void run() {
			while (flag) {
				try {
					// Polls every 1.8 s until flag is cleared by the first valid reading or the
					// thread is interrupted.
					Thread.sleep(1800);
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
	};

	public boolean flag2 = true;
	Handler handlertime2 = new Handler() {
		// Handles the one message ThreadShow2 posts and stops its loop. -7 is reported only if no
		// connection is held; inte limits it to one report per create.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				flag2 = false;
				if (mConnected == false && inte == 1) {
					inte++;
					errorJsonBack(7);
				}
			}
		}
	};

	/**
	 * Every 13 s it posts one message to handlertime2. Handling that message clears flag2, so the
	 * loop normally runs only once unless a GATT broadcast has already stopped it.
	 */
	class ThreadShow2 implements Runnable {
		public void run() {
			while (flag2) {
				try {
					Thread.sleep(13000);
					Message msg = new Message();
					msg.what = 1;
					handlertime2.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Replaced on each service discovery; it stays empty when no matching characteristic is found,
	 * and then the poll handler does nothing.
	 */
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList();
	private boolean mConnected = false;

	/**
	 * These four action strings must match the ones the service broadcasts and the ones onReceive
	 * compares against.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	private int count = 1;
	private int inte = 1;

	/**
	 * Scans the services for the fixed service UUID and then its characteristics for the
	 * SampleGattAttributes weight constant. On the first match it stores the characteristic,
	 * reports -3, starts one poll thread and returns.
	 */
	@SuppressLint("NewApi")
	private void displayGattServices(
			List<BluetoothGattService> gattServices) {
		if (gattServices != null) {
			mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
			UUID serviceUuid ;
			for (BluetoothGattService gattService : gattServices) {
				serviceUuid = gattService.getUuid();
				if (serviceUuid
						.toString()
						.equals("f433bd80-75b8-11e2-97d9-0002a5d5c51b")) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();
					ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						serviceUuid = gattCharacteristic.getUuid();
						if (serviceUuid
								.toString()
								.equals(SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT)) {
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
	}
	
	/**
	 * Maps the type to a negative code and a message naming the device; for example, 7 gives code
	 * -7. A type with no case, such as 8, sends JSON with neither a code nor a message set. The
	 * Spo2 type parameter only carries code and message; no data is set.
	 */
	private void errorJsonBack(int errorType){
		BluetoothData<Spo2> bluetoothData = new BluetoothData<>();
		switch (errorType) {
		case 1:
			bluetoothData.setCode(-1);
			bluetoothData.setMessage(String.valueOf("成功连接到"+connectedDeviceName+"正在尝试获取数据"));
			break;
		case 2:
			bluetoothData.setCode(-2);
			bluetoothData.setMessage(String.valueOf("尝试与"+connectedDeviceName+"连接"));
			break;
		case 3:
			bluetoothData.setCode(-3);
			bluetoothData.setMessage(String.valueOf("正在解析"+connectedDeviceName+"数据"));
			break;
		case 4:
			bluetoothData.setCode(-4);
			bluetoothData.setMessage(String.valueOf("与"+connectedDeviceName+"已建立连接响应"));
			break;
		case 5:
			bluetoothData.setCode(-5);
			bluetoothData.setMessage(String.valueOf("无法连接到"+connectedDeviceName));
			break;
		case 6:
			bluetoothData.setCode(-6);
			bluetoothData.setMessage(String.valueOf("连接到"+connectedDeviceName +"失败"));
			break;
		case 7:
			bluetoothData.setCode(-7);
			bluetoothData.setMessage(String.valueOf("未找到该设备配对的蓝牙"));
			break;
		case 9:
			bluetoothData.setCode(-9);
			bluetoothData.setMessage(String.valueOf("数据获取失败,正在重新请求"));
			break;
		default:
			break;
		}
		if (mcallback != null) {
			mcallback.onBlueToothMeiLenWeightBack(new Gson().toJson(bluetoothData));
		}
	}
}
