/*
 * Runs a dialog that finds the user's bound health measuring devices through Bluetooth discovery,
 * connects to them one after another and passes each successful reading back to the caller. show()
 * checks the stored binding JSON, registers a broadcast receiver and starts discovery. Found
 * devices are recorded in PicAppData, and the first discovery-finished event narrows them to the
 * requested device types in filtereList. A background thread posts a tick to handlertime every
 * `time` ms, and whenever `flag` is true the tick hands the next device to bluetoothCallType. The
 * per-type connectors report through the On*Back callbacks into judgmentStandards, which forwards
 * successes, drops finished types from deviceTypes, retries failures up to recodeNo times and sets
 * `flag` to release the next tick; dismiss() tears down the receiver, timers, poll thread and
 * connectors.
 */
package com.selverio.midefen.operation.logic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.equipment.BluetoothAnimalHeat;
import com.selverio.midefen.equipment.BluetoothBG;
import com.selverio.midefen.equipment.BluetoothBlood;
import com.selverio.midefen.equipment.BluetoothMeiLenWeight;
import com.selverio.midefen.equipment.BluetoothSpo2;
import com.selverio.midefen.equipment.SuccessTickView;
import com.selverio.midefen.http.utils.SystemUtils;
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.OptAnimationLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 蓝牙适配筛选连接器
 */
public class BluetoothLoopFilter extends Dialog implements BluetoothSpo2.OnSpo2Back,
		BluetoothBlood.OnBPBack, BluetoothAnimalHeat.OnAnimalHeatHandlerBack,
		BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothBG.OnBGBack,
		View.OnClickListener {

	/**
	 * Views looked up in findView(); they stay null until onCreate has run, which is why
	 * showPlayAnimation and its helpers null-check each one.
	 */
	private TextView title_text;
	private ProgressBar custom_image;
	private FrameLayout error_frame;
	private FrameLayout success_frame;
	private FrameLayout warning_frame;
	private SuccessTickView msuccessView;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;
	TextView btn_sub;

	private Context context;
	/**
	 * Receives each successful reading's raw JSON with its device type, or an empty string and 0
	 * when the user presses btn_sub.
	 */
	private OnBluetoothLoopFilter mcallback;

	/**
	 * Poll thread running ThreadShow; disposeDate starts it only while it is null, and dismiss()
	 * interrupts it and clears the field when it is alive.
	 */
	private Thread thread;
	/**
	 * Gate read by handlertime: while true, the next tick moves on to the next device or to the
	 * end-of-list step. The tick clears it, scanForDevices clears it, and connection results set
	 * it again.
	 */
	private boolean flag = true;
	/**
	 * Bound-device JSON read in setData; addBluetoothDevice tests discovered names against this
	 * raw text with contains(), not against parsed entries.
	 */
	private String json;
	List<BindModel> bindlist = new ArrayList<BindModel>();
	private Preference preference;

	private boolean isReceiverRegistered = false;

	private BroadcastReceiver broadcastReceiver;
	private PicAppData picAppdata;

	/**
	 * `filtered` holds saved devices whose names occur in the stored device-info JSON; filtereList
	 * narrows that to the types still in deviceTypes.
	 */
	private ArrayList<DeviceData> filtered;
	private IntentFilter actionFoundFilter;
	private IntentFilter actionDiscoveryStartedFilter;
	private IntentFilter actionDiscoveryFinishedFilter;
	private IntentFilter actionServicesFoundFilter;
	/**
	 * Left empty here, so the name test in fillDevicesView lets every device through.
	 */
	private String searchFilter = "";

	/**
	 * Set by the first ACTION_DISCOVERY_FINISHED of a scan so the device list is built once per
	 * scan.
	 */
	private boolean isFirst = false;
	/**
	 * Types still waiting for a successful reading. deleteString removes each type after code 0,
	 * and an empty array lets the handler finish the run.
	 */
	private String[] deviceTypes;
	/**
	 * Gson JSON array text of deviceTypes; for example {"1","3"} becomes ["1","3"]. deleteString
	 * rebuilds it whenever deviceTypes shrinks.
	 */
	private String recode = "";
	/**
	 * Reconnect limit per device; the constructor replaces the default 3 only with a positive
	 * countNo.
	 */
	private int recodeNo = 3;
	private int reconnectCount = 0;
	int deviceIndex = 0;
	int scan = 0;

	private Animation anim1;
	private Animation anim2;
	/**
	 * Lets only the first retryable failure of a connection attempt start a reconnect.
	 * bluetoothCallType and the openConnect task set it back to true.
	 */
	private boolean isMessage = true;
	/**
	 * True until the handler first hands out a device. After that, scanForDevices counts rescans
	 * and disposeDate reuses the running poll thread.
	 */
	private boolean isScans = true;

	private Animation mSuccessBowAnim;
	// 蓝牙连接信息
	private String connectedDeviceName;
	/**
	 * String form of the current device's getType(). Weight devices connect only when it is "0",
	 * and dismiss() destroys the weight connector only under the same test.
	 */
	private String bind;
	/**
	 * dvtype of the device last passed to bluetoothCallType; every On*Back callback hands it to
	 * judgmentStandards as the result's type.
	 */
	private int bluetoothType;
	private String connectedDeviceAddress;

	private BluetoothData<?> bluetoothData;

	/**
	 * One connector per device type, created on first use and reused for reconnects and for later
	 * devices of the same type; dismiss() destroys and clears them.
	 */
	private BluetoothBlood bluetoothBlood;
	private BluetoothBG bluetoothBG;
	private BluetoothSpo2 bluetoothSpo2;
	private BluetoothAnimalHeat bluetoothAnimalHeat;
	private BluetoothMeiLenWeight bluetoothMeiLenWeight;
	private ArrayList<DeviceData> filtereList;

	private AnimationSet mSuccessLayoutAnimSet;
	/**
	 * timer/task hold the latest reconnect delay from openConnect and are replaced on each retry;
	 * timer2/task2 hold the 1500 ms close delay.
	 */
	Timer timer = null;
	Timer timer2 = null;
	Timer timer3 = null;
	TimerTask task = null;
	TimerTask task2 = null;
	TimerTask task3 = null;

	/*
	 * 回调接口
	 */
	public interface OnBluetoothLoopFilter {
		/**
		 * json is the connector's raw result text for a code 0 reading, and type is the device's
		 * dvtype.
		 */
		public abstract void onBluetoothLoopFilterBack(String json, int type);

	}

	/**
	 * recode lists the device type codes to measure as strings, later compared with
	 * DeviceData.getDvtype(). countNo sets the reconnect limit, and views are only looked up later
	 * in onCreate.
	 */
	public BluetoothLoopFilter(Context context, OnBluetoothLoopFilter mback,
			String[] recode, int countNo) {
		super(context, R.style.jkjc_alertDialogTheme2);
		this.mcallback = mback;
		setContext(context);
		isScans = true;
		if (countNo != 0 && countNo > 0) {
			this.recodeNo = countNo;
		}

		this.deviceTypes = recode;
		this.recode = new Gson().toJson(deviceTypes);

		// Loaded once here and reused on every status change by showPlayAnimation and
		// playAnimation.
		mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(),
				R.anim.jkjc_success_bow_roate);
		mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader
				.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
		anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
		anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
		findView();
	}

	private void findView() {
		title_text = (TextView) findViewById(R.id.title_text);
		custom_image = (ProgressBar) findViewById(R.id.custom_image);
		error_frame = (FrameLayout) findViewById(R.id.error_frame);
		success_frame = (FrameLayout) findViewById(R.id.success_frame);
		warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
		msuccessView = (SuccessTickView) success_frame
				.findViewById(R.id.success_tick);
		mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
		mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
		btn_sub = (TextView) findViewById(R.id.btn_sub);
		btn_sub.setOnClickListener(this);
	}

	/**
	 * super.show() runs first so the dialog's onCreate has built the views before setData writes
	 * status into them. The counters are reset because the same dialog can be shown again after
	 * dismiss().
	 */
	public void show() {
		super.show();
		// Resets the loop for a fresh run. `deviceIndex` indexes the next device to try and `scan`
		// counts rescans.
		isScans = true;
		deviceIndex = 0;
		scan = 0;
		isFirst = false;
		setData();
	}

	/**
	 * Stops discovery, unregisters the receiver and disconnects, then cancels pending timers and
	 * interrupts the poll thread, which makes ThreadShow return. Fields are nulled so a later
	 * show() starts a fresh thread and fresh connectors.
	 */
	public void dismiss() {
		super.dismiss();
		picAppdata.cancelDiscovery();
		unregisterBroadcastReceiver();
		picAppdata.disconnect();

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}

		if (timer3 != null) {
			timer3.cancel();
			timer3 = null;
		}
		if (task3 != null) {
			task3.cancel();
			task3 = null;
		}

		// 释放线程
		if (timer2 != null) {
			timer2.cancel();
			timer2 = null;
		}
		if (task2 != null) {
			task2.cancel();
			task2 = null;
		}
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			thread = null;
		}

		if (bluetoothBlood != null) {
			bluetoothBlood.onBpDestroy();
			bluetoothBlood = null;
		}

		if (bluetoothBG != null) {
			bluetoothBG.onBGDestroy();
			bluetoothBG = null;
		}

		if (bluetoothSpo2 != null) {
			bluetoothSpo2.onSpo2Destroy();
			bluetoothSpo2 = null;
		}
		if (bluetoothAnimalHeat != null) {
			bluetoothAnimalHeat.onAnimalHeatDestroy();
			bluetoothAnimalHeat = null;
		}
		// The weight connector is only created when bind is "0", so it is only torn down under
		// that same test.
		if (bind != null && !bind.equals("")) {
			if (bind.equals("0")) {
				if (bluetoothMeiLenWeight != null) {
					bluetoothMeiLenWeight.onMLWeightDestroy();
					bluetoothMeiLenWeight = null;
				}
			}
		}
	}

	/**
	 * Builds Preference and PicAppData on the given context. The constructor calls it, and both
	 * must exist before show() reaches setData.
	 */
	public void setContext(Context context) {
		this.context = context;
		preference = new Preference(context);
		picAppdata = new PicAppData(context);
	}

	/**
	 * 启动设备
	 */
	private void setData() {
		// There are three outcomes. No stored binding gives a warning, and stored bindings that do
		// not cover every requested type give a warning. Otherwise the search starts.
		json = preference
				.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
		if (json != null && !json.equals("")) {
			bindlist = new Gson().fromJson(json,
					new TypeToken<List<BindModel>>() {
					}.getType());
			if (ismatch()) {
				findBluethoot("正在搜索附近设备...");
			} else {
				showPlayAnimation(2, "所要监测的设备与绑定设备不匹配,请绑定或同步数据");
			}
		} else {
			showPlayAnimation(2, "未在平台找到你所绑定的设备");
		}
	}

	/**
	 * 过滤是否在需要检测的设备里面<br>
	 * true表示有
	 * 
	 * @return
	 */

	private boolean ismatch() {
		// Returns true only when every requested type has an entry with an equal getDvtype() in
		// the stored device list. For example, deviceTypes {"1","3"} against stored types "1" and
		// "2" leaves "3" behind and returns false. An empty or absent stored list fails any
		// non-empty request.
		List<String> str = new ArrayList<String>();
		for (int i = 0; i < deviceTypes.length; i++) {
			str.add(deviceTypes[i]);
		}

		String open = preference
				.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		List<BluetoothInformationHttp> httplist = new Gson().fromJson(open,
				new TypeToken<List<BluetoothInformationHttp>>() {
				}.getType());
		if (httplist != null && httplist.size() > 0) {
			for (int i = 0; i < deviceTypes.length; i++) {
				for (int j = 0; j < httplist.size(); j++) {
					if (deviceTypes[i].equals(httplist.get(j).getDvtype())) {
						str.remove(deviceTypes[i]);
						break;
					}
				}
			}
		}

		if (str.size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 搜索设备
	 * 
	 * @param str
	 */
	private void findBluethoot(String str) {
		// Network is checked before Bluetooth. Only when both are available are the saved devices
		// loaded, the receiver registered and discovery started, in that order.
		if (isNet()) {
			if (!(picAppdata.getAdapter().isEnabled())) {
				showPlayAnimation(2, "您的设备未开启蓝牙...");
			} else {
				// ------- 启动设备搜索-----
				loadSettings();
				searchDevices();
				scanForDevices(str);
			}
		} else {
			showPlayAnimation(2, "您的设备未开启网络...");
		}

	}

	/**
	 * 读取已存在的设备数据
	 */
	private void loadSettings() {
		picAppdata.loadSettings();
	}

	/**
	 * 搜索设备
	 */
	private void searchDevices() {
		// A single receiver is registered for four actions, but only ACTION_FOUND and
		// ACTION_DISCOVERY_FINISHED trigger any work.
		broadcastReceiver = new BroadcastReceiver() {
			// 来自定制的BroadcastReceiver的信息
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				// 当 发现了设备
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					// Get device
					BluetoothDevice device = (BluetoothDevice) intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Get RSSI
					int rssi = intent.getShortExtra(
							BluetoothDevice.EXTRA_RSSI,
							(short) -32768);
					// Add device
					if (device != null) {
						addBluetoothDevice(device, rssi);
					}
				}
				// 当 发现的设备返回服务的UUID
				else if (BluetoothDevice.ACTION_UUID.equals(action)) {
				}
				// 当 设备的搜索已经启动了
				else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
						.equals(action)) {
				}
				// 当 设备搜索完毕
				else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {
					// Discovery may report finished more than once. isFirst makes only the first
					// one build the device list, until show() or the handler clears it for a rescan.
					if (!isFirst) {
						isFirst = true;
						fillDevicesView(isFirst);
					}
					// Discovery is cancelled after every finished event, so a running discovery
					// never outlasts the list build.
					picAppdata.cancelDiscovery();
				}
			}
		};

		// 注册广播接收器
		actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		context.registerReceiver(broadcastReceiver, actionFoundFilter);
		actionDiscoveryStartedFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		context.registerReceiver(broadcastReceiver,
				actionDiscoveryStartedFilter);
		actionDiscoveryFinishedFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(broadcastReceiver,
				actionDiscoveryFinishedFilter);
		actionServicesFoundFilter = new IntentFilter(
				BluetoothDevice.ACTION_UUID);
		context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);
		isReceiverRegistered = true;

	}

	/**
	 * 填写设备数据
	 * 
	 * @param bool
	 *            有判断是否第一次执行<br>
	 *            true表示第一次执行
	 */
	@SuppressLint("NewApi")
	private void fillDevicesView(boolean bool) {
		// Walks every device PicAppData holds, not only this scan's. A device is kept when its
		// name is a substring of the stored device-info JSON, and when showNoServicesDevices is
		// false it must also carry at least one UUID.
		filtered = new ArrayList<DeviceData>();

		for (DeviceData info : picAppdata.getSettings().getDevices()) {
			// Filtering
			String name = new StringBuilder().append(info.getName())
					.toString();
			if (searchFilter == null || searchFilter.isEmpty()
					|| name.toLowerCase().contains(searchFilter.toLowerCase())) {
				if (picAppdata.showNoServicesDevices) {
					if (preference.getBluetoothInformation(
							NamingRule.BLUETOOTHDEVICE).contains(name)) {
						filtered.add(info);
					}
				} else {
					boolean hasUUIDs = info.getUuids().size() > 0;
					if (hasUUIDs) {
						if (preference.getBluetoothInformation(
								NamingRule.BLUETOOTHDEVICE).contains(name)) {
							filtered.add(info);
						}
					}
				}
			}
		}
		// bool is true at the only call, which comes from the first discovery-finished event of a
		// scan.
		if (bool) {
			disposeDate(filtered);
		}
		// Saves the device list held by PicAppData, including entries added or updated by
		// addBluetoothDevice.
		picAppdata.saveSettings();
	}

	/**
	 * 注销广播
	 */
	private void unregisterBroadcastReceiver() {
		if (broadcastReceiver != null && isReceiverRegistered) {
			context.unregisterReceiver(broadcastReceiver);
			isReceiverRegistered = false;
		}
	}

	/**
	 * 过滤设备
	 * 
	 * @param device
	 * @param rssi
	 */
	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice device, int rssi) {
		// Matches by address against PicAppData's saved devices. An existing entry is refreshed in
		// place through updateData, and a new one is added only when its name, or the
		// jkjc_empty_device_name string, occurs in the bound-device json text. Others are dropped.
		DeviceData info = null;
		boolean updated = false;
		// Get device address
		String deviceAddress = null;
		// If reading the address throws, the address stays null and the device is ignored.
		try {
			deviceAddress = device.getAddress();
		} catch (Exception e) {
		}
		// Check if device is valid
		if (deviceAddress != null && !deviceAddress.isEmpty()) {
			// Check if device already exists
			String empty = context.getResources().getString(
					R.string.jkjc_empty_device_name);
			for (DeviceData data : picAppdata.getSettings().getDevices()) {
				String address = new StringBuilder().append(data.getAddress())
						.toString();
				if (address.equals(deviceAddress)) {
					info = data;
					info.updateData(device, rssi, empty, bindlist);
					updated = true;
					break;
				}
			}
			// Add new device
			if (!updated) {
				if (device.getName() != null && json.contains(device.getName())) {
					DeviceData data = new DeviceData(device, rssi, empty,
							bindlist);
					picAppdata.getSettings().getDevices().add(data);
				} else if (empty != null && json.contains(empty)) {
					DeviceData data = new DeviceData(device, rssi, empty,
							bindlist);
					picAppdata.getSettings().getDevices().add(data);
				}
				// Runs for every unseen address, whether or not a device was added above.
				if (picAppdata.collectDevicesStat) {
					picAppdata.serializeDevices();
				}
			}
		}
	}

	/**
	 * 扫描设备
	 * 
	 * @param str
	 */
	private void scanForDevices(String str) {
		// Used for the first search and for each rescan. flag is cleared so ticks wait until
		// disposeDate sets it after discovery finishes. A discovery already in progress is
		// cancelled rather than restarted, and the warning frame shows.
		if (!isScans) {
			scan++;
		}
		flag = false;
		if (picAppdata.getAdapter().isDiscovering()) {
			picAppdata.getAdapter().cancelDiscovery();
			showPlayAnimation(2, "结束搜索");
		} else {
			picAppdata.getAdapter().startDiscovery();
			showPlayAnimation(1, str);
		}
	}

	/**
	 * 判断网络是否有连接
	 * 
	 * @return
	 */
	private boolean isNet() {
		// Either a general network check or a Wi-Fi check passing is enough.
		if (SystemUtils.isNetworkAvailable(context)
				|| SystemUtils.isWifiNetWork(context)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 开始时总设备
	 * 
	 * @param lists
	 */
	private void disposeDate(ArrayList<DeviceData> lists) {
		// Rebuilt on each scan from the types still pending, so types already measured are skipped
		// on rescans.
		filtereList = new ArrayList<DeviceData>();
		for (DeviceData info : lists) {
			// recode is the JSON array text of deviceTypes, so the type is looked for as a quoted
			// element: "1" does not match inside "10".
			if (recode.contains("\"" + info.getDvtype() + "\"")) {
				filtereList.add(info);
			}
		}
		// With matches, the success tick and count are shown and flag is set, so the next tick
		// starts at entry 0. With no match, only a warning is shown and flag is left as it was.
		if (filtereList.size() > 0) {
			showPlayAnimation(3, "附近开启设备:" + filtereList.size() + "个");
			if (isScans) {
				flag = true;
				// Only one poll thread is ever started. On later scans (isScans false) the
				// existing thread is reused by resetting `deviceIndex` and setting flag.
				if (thread == null) {
					thread = new Thread(new ThreadShow());
					thread.start();
				}
			} else {
				deviceIndex = 0;
				flag = true;
			}
		} else {
			if (isScans) {
				showPlayAnimation(2, "未找到要监测的设备");
			} else {
				showPlayAnimation(2, "未找到附近开启的健康监测设备.");
			}
		}

	}

	/**
	 * 播放动画
	 * 
	 * @param type
	 * @param str
	 */
	private void showPlayAnimation(int type, String str) {
		// Type 1 shows the spinner with the text. Type 2 fades the spinner out and the warning
		// frame in. Type 3 fades in the success frame and plays the tick. Any other type does
		// nothing.
		switch (type) {
		case 1:
			if (custom_image != null) {
				custom_image.setVisibility(View.VISIBLE);
			}
			if (warning_frame != null) {
				warning_frame.setVisibility(View.GONE);
			}
			if (success_frame != null) {
				success_frame.setVisibility(View.GONE);
			}
			if (title_text != null) {
				title_text.setText(str);
			}
			restore();
			break;
		case 2:
			if (custom_image != null) {
				custom_image.startAnimation(anim1);
				custom_image.setVisibility(View.GONE);
			}
			if (success_frame != null) {
				success_frame.setVisibility(View.GONE);
			}
			if (warning_frame != null) {
				warning_frame.setVisibility(View.VISIBLE);
				warning_frame.startAnimation(anim2);
			}
			if (title_text != null) {
				title_text.setText(str);
			}
			restore();
			break;
		case 3:
			if (custom_image != null) {
				custom_image.startAnimation(anim1);
				custom_image.setVisibility(View.GONE);
			}
			if (success_frame != null) {
				success_frame.startAnimation(anim2);
				success_frame.setVisibility(View.VISIBLE);
			}
			if (warning_frame != null) {
				warning_frame.setVisibility(View.GONE);
			}
			if (title_text != null) {
				title_text.setText(str);
			}
			playAnimation();
			break;
		}
	}

	/**
	 * 播放成功动画
	 */
	private void playAnimation() {
		if (msuccessView != null) {
			msuccessView.startTickAnim();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.startAnimation(mSuccessBowAnim);
		}
	}

	/**
	 * 图片恢复
	 */
	private void restore() {
		// Types 1 and 2 call this to stop mask animations left over from an earlier success
		// display.
		if (mSuccessLeftMask != null) {
			mSuccessLeftMask.clearAnimation();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.clearAnimation();
		}
	}

	/**
	 * 根据设备类别连接
	 * 
	 * @param info
	 */
	private void bluetoothCallType(DeviceData info) {
		// Stores the device as the current connection, because the callbacks and openConnect read
		// these fields, and resets the retry state for it. Types 1, 2, 3 and 10 create or reuse
		// their connector and then wait for its callback. Unknown types set flag so the next tick
		// skips them.
		connectedDeviceName = info.getName();
		connectedDeviceAddress = info.getAddress();
		bluetoothType = info.getDvtype();
		bind = String.valueOf(info.getType());
		showPlayAnimation(1, "尝试连接" + connectedDeviceName);
		reconnectCount = 0;
		isMessage = true;
		switch (bluetoothType) {
		/**
		 * 血压
		 */
		case 1:
			if (bluetoothBlood != null) {
				bluetoothBlood.onBPCreate();
			} else {
				bluetoothBlood = new BluetoothBlood(context, this,
						connectedDeviceName, connectedDeviceAddress);
				bluetoothBlood.onBPCreate();
			}
			break;
		/**
		 * 血糖
		 */
		case 2:
			if (bluetoothBG != null) {
				bluetoothBG.onBGCreate();
			} else {
				bluetoothBG = new BluetoothBG(context, this,
						connectedDeviceName, connectedDeviceAddress);
				bluetoothBG.onBGCreate();
			}
			break;

		/**
		 * 血氧
		 */
		case 3:
			if (bluetoothSpo2 != null) {
				bluetoothSpo2.onSpo2Create();
			} else {
				bluetoothSpo2 = new BluetoothSpo2(context, this,
						connectedDeviceName, connectedDeviceAddress);
				bluetoothSpo2.onSpo2Create();
			}
			break;
		/**
		 * 测重仪
		 */
		case 4:
			// Only `bind` "0" uses the BLE weight path; when BLE is missing, flag is set so the
			// loop skips this device. For other `bind` values nothing connects and flag is set so
			// the loop moves on.
			if (bind.equals("0")) {
				if (!(context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE))) {
					showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
					flag = true;
				} else {
					if (bluetoothMeiLenWeight != null) {
						bluetoothMeiLenWeight.onMLWeightCreate();
					} else {
						bluetoothMeiLenWeight = new BluetoothMeiLenWeight(
								context, this, connectedDeviceName,
								connectedDeviceAddress);
						bluetoothMeiLenWeight.onMLWeightCreate();
					}
				}
			} else {
				flag = true;
				showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
			}
			break;

		/**
		 * 体温
		 */
		case 10:
			if (bluetoothAnimalHeat != null) {
				bluetoothAnimalHeat.onAnimalHeatCreate();
			} else {
				bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this,
						connectedDeviceName, connectedDeviceAddress);
				bluetoothAnimalHeat.onAnimalHeatCreate();
			}
			break;
		default:
			flag = true;
			showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
			break;
		}
	}

	/**
	 * 关闭蓝牙适配器连接
	 */
	public void onClick(View v) {
		// Tells the caller that nothing was measured, then closes; dismiss() releases every
		// resource.
		mcallback.onBluetoothLoopFilterBack("", 0);
		dismiss();
	}

	/**
	 * 血糖回调
	 */
	public void onBlueToothBGBack(String json) {
		// Each callback parses the connector's JSON into BluetoothData with its own model type and
		// passes both the parsed and the raw form to judgmentStandards under bluetoothType.
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<BG>>() {
				}.getType());

		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	/**
	 * 血压回调
	 */
	public void onBlueToothBPBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<BP>>() {
				}.getType());

		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	/**
	 * 体重回调
	 */
	public void onBlueToothMeiLenWeightBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, json);

	}

	/**
	 * 体温回调
	 */
	public void onBlueToothAnimalHeatHandlerBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<AnimalHeat>>() {
				}.getType());

		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	/**
	 * 血氧回调
	 */
	public void onBlueToothSpo2Back(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<Spo2>>() {
				}.getType());

		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	/**
	 * 判断连接失败
	 * 
	 * @param json
	 * @param connectedDeviceType
	 * @param jsons
	 */
	private void judgmentStandards(BluetoothData<?> json,
			int connectedDeviceType, String jsons) {
		// A null parse result skips this device: flag is set and a warning shows.
		if (json != null) {
			System.out.println(connectedDeviceType + ":" + json.getCode());
			// On code 0 the connector is closed and the type is dropped so rescans skip it and the
			// run can end. The raw JSON goes to the caller, and flag releases the next tick.
			if (json.getCode() == 0) {
				closeConnect(connectedDeviceType);
				deleteString(connectedDeviceType);
				mcallback.onBluetoothLoopFilterBack(jsons, connectedDeviceType);
				flag = true;
			} else {
				// Types 1, 2, 3 and 10 only show the message for -1 and reconnect on -3, -5, -6 or
				// -7. Any other code changes nothing, and the device stays current until a later
				// callback sets flag.
				switch (connectedDeviceType) {
				case 1:
					if (json.getCode() == -1) {
						showPlayAnimation(1, json.getMessage());
					} else if (json.getCode() == -3 || json.getCode() == -5
							|| json.getCode() == -6 || json.getCode() == -7) {
						if (isMessage) {
							isMessage = false;
							// `reconnectCount` counts reconnects for the current device and is reset
							// in bluetoothCallType(). With recodeNo = 3, the fourth qualifying
							// failure sets flag and moves on instead of retrying.
							if (reconnectCount != recodeNo) {
								reconnectCount++;
								flag = false;
								closeConnect(connectedDeviceType);
								openConnect(connectedDeviceType);
							} else {
								flag = true;
							}
						}
					}
					break;
				case 2:
					if (json.getCode() == -1) {
						showPlayAnimation(1, json.getMessage());
					} else if (json.getCode() == -3 || json.getCode() == -5
							|| json.getCode() == -6 || json.getCode() == -7) {
						if (isMessage) {
							isMessage = false;
							if (reconnectCount != recodeNo) {
								reconnectCount++;
								flag = false;
								closeConnect(connectedDeviceType);
								openConnect(connectedDeviceType);
							} else {
								flag = true;
							}
						}
					}
					break;

				case 3:
					if (json.getCode() == -1) {
						showPlayAnimation(1, json.getMessage());
					} else if (json.getCode() == -3 || json.getCode() == -5
							|| json.getCode() == -6 || json.getCode() == -7) {
						if (isMessage) {
							isMessage = false;
							if (reconnectCount != recodeNo) {
								reconnectCount++;
								flag = false;
								closeConnect(connectedDeviceType);
								openConnect(connectedDeviceType);
							} else {
								flag = true;
							}
						}

					}
					break;
				// The weight device only shows the message for -1, -2 and -3, and retries only on
				// -7.
				case 4:
					if (json.getCode() == -1 || json.getCode() == -2
							|| json.getCode() == -3) {
						showPlayAnimation(1, json.getMessage());
					} else if (json.getCode() == -7) {
						if (isMessage) {
							isMessage = false;
							if (reconnectCount != recodeNo) {
								reconnectCount++;
								flag = false;
								closeConnect(connectedDeviceType);
								openConnect(connectedDeviceType);
							} else {
								flag = true;
							}
						}

					}
					break;

				case 10:
					if (json.getCode() == -1) {
						showPlayAnimation(1, json.getMessage());
					} else if (json.getCode() == -3 || json.getCode() == -5
							|| json.getCode() == -6 || json.getCode() == -7) {
						if (isMessage) {
							isMessage = false;
							if (reconnectCount != recodeNo) {
								reconnectCount++;
								flag = false;
								closeConnect(connectedDeviceType);
								openConnect(connectedDeviceType);
							} else {
								flag = true;
							}
						}

					}
					break;
				}
			}
		} else {
			flag = true;
			showPlayAnimation(2, "连接异常,正在连接下一个设备");
		}
	}

	/**
	 * 删除已有的数据
	 * 
	 * @param ss
	 */
	private void deleteString(int ss) {
		// Drops every entry that equals the type after trimming and keeps the rest trimmed. For
		// example, {"1"," 3","1"} with 1 becomes {"3"} and recode becomes ["3"].
		String[] string = deviceTypes;
		List<String> mlist = new ArrayList<String>();
		for (int i = 0; i < string.length; i++) {
			if (!string[i].trim().equals(String.valueOf(ss))) {
				mlist.add(string[i].trim());
			}
		}

		deviceTypes = new String[mlist.size()];
		if (mlist.size() > 0) {
			for (int i = 0; i < mlist.size(); i++) {
				deviceTypes[i] = mlist.get(i);
			}
		}
		recode = new Gson().toJson(deviceTypes);
	}

	/**
	 * 关闭当前连接设备
	 * 
	 * @param str
	 */
	private void closeConnect(int str) {
		// Only destroys the connector. The reference is kept so openConnect can call create again
		// on the same object.
		switch (str) {
		case 1:
			if (bluetoothBlood != null) {
				bluetoothBlood.onBpDestroy();
			}
			break;

		case 2:
			if (bluetoothBG != null) {
				bluetoothBG.onBGDestroy();
			}

			break;
		case 3:

			if (bluetoothSpo2 != null) {
				bluetoothSpo2.onSpo2Destroy();
			}
			break;

		case 4:

			if (bluetoothMeiLenWeight != null) {
				bluetoothMeiLenWeight.onMLWeightDestroy();
			}
			break;
		case 10:

			if (bluetoothAnimalHeat != null) {
				bluetoothAnimalHeat.onAnimalHeatDestroy();
			}
			break;

		default:

			break;
		}
	}

	/**
	 * 重新连接
	 * 
	 * @param str
	 */
	private void openConnect(final int str) {
		// `reconnectCount` has already been incremented by the caller, so the first retry shows as
		// attempt 1.
		showPlayAnimation(1, "连接失败,第" + reconnectCount + "次重新连接中...");
		// The reconnect runs 3000 ms later on the Timer's own thread and resets isMessage so a
		// failure of the new attempt can retry again. Each retry replaces timer and task, so
		// dismiss() cancels only the latest one.
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				isMessage = true;
				switch (str) {
				case 1:
					if (bluetoothBlood != null) {
						bluetoothBlood.onBPCreate();
					} else {
						bluetoothBlood = new BluetoothBlood(context,
								BluetoothLoopFilter.this,
								connectedDeviceName, connectedDeviceAddress);
						bluetoothBlood.onBPCreate();
					}
					break;

				case 2:
					if (bluetoothBG != null) {
						bluetoothBG.onBGCreate();
					} else {
						bluetoothBG = new BluetoothBG(context,
								BluetoothLoopFilter.this, connectedDeviceName,
								connectedDeviceAddress);
						bluetoothBG.onBGCreate();
					}
					break;
				case 3:
					if (bluetoothSpo2 != null) {
						bluetoothSpo2.onSpo2Create();
					} else {
						bluetoothSpo2 = new BluetoothSpo2(context,
								BluetoothLoopFilter.this, connectedDeviceName,
								connectedDeviceAddress);
						bluetoothSpo2.onSpo2Create();
					}
					break;
				case 4:
					// A weight device whose bind is not "0" is not reconnected, and flag is left
					// unchanged.
					if (bind.equals("0")) {
						if (!(context.getPackageManager().hasSystemFeature(
								PackageManager.FEATURE_BLUETOOTH_LE))) {
							showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
							flag = true;
						} else {
							if (bluetoothMeiLenWeight != null) {
								bluetoothMeiLenWeight.onMLWeightCreate();
							} else {
								bluetoothMeiLenWeight = new BluetoothMeiLenWeight(
										context, BluetoothLoopFilter.this,
										connectedDeviceName,
										connectedDeviceAddress);
								bluetoothMeiLenWeight.onMLWeightCreate();
							}
						}
					}
					break;
				case 10:
					if (bluetoothAnimalHeat != null) {
						bluetoothAnimalHeat.onAnimalHeatCreate();
					} else {
						bluetoothAnimalHeat = new BluetoothAnimalHeat(context,
								BluetoothLoopFilter.this, connectedDeviceName,
								connectedDeviceAddress);
						bluetoothAnimalHeat.onAnimalHeatCreate();
					}
					break;
				default:
					flag = true;
					showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
					break;
				}
			}

		};
		timer.schedule(task, 3000);
	}

	/**
	 * 等待正在连接
	 */
	class ThreadShow implements Runnable {
		/**
		 * Sends a what=1 tick every `time` ms with no end condition; the handler does all the
		 * work. An interrupt from dismiss() ends the loop, while other exceptions are printed and
		 * the loop goes on.
		 */
		public void run() {
			while (true) {
				try {
					Thread.sleep(time);
					Message msg = new Message();
					msg.what = 1;
					handlertime.sendMessage(msg);
				} catch (InterruptedException e) {
					// 对话框关闭时中断,结束轮询
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Milliseconds between ticks, read on every loop. With 5000, the first device is tried about 5
	 * s after the poll thread starts.
	 */
	int time = 5000;
	// 处理子线程

	Handler handlertime = new Handler() {
		// handlertime uses the no-argument Handler constructor during field setup, so this runs on
		// the Looper of the thread that built the dialog. Ticks while flag is false are ignored.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (flag) {
					// Once the first device has been handed out, later rescans count in `scan` and
					// disposeDate() resets `deviceIndex` rather than starting a second poll thread.
					isScans = false;
					flag = false;
					// `deviceIndex` equals the list size only after every found device has been tried.
					// If deviceTypes is then empty, every requested type reported a result and the
					// dialog closes after 1500 ms. Otherwise a rescan runs 3000 ms later for the
					// types still missing.
					if (filtereList.size() == deviceIndex) {
						if (deviceTypes.length == 0) {
							showPlayAnimation(3, "已经监测完毕");
							// Runs dismiss() on timer2's own thread after 1500 ms, leaving the
							// finished message visible until then.
							timer2 = new Timer();
							task2 = new TimerTask() {
								@Override
								public void run() {
									dismiss();
								}
							};
							timer2.schedule(task2, 1500);
						} else {
							showPlayAnimation(2, "检测到你有健康设备未完成检测");
							// isFirst is cleared before the rescan so its discovery-finished event
							// builds the list again instead of being ignored.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									isFirst = false;
									scanForDevices("重新搜索附近设备中,请稍等...");
								}
							}, 3000);

						}
					} else {
						// Index is read before the increment, so with three devices the ticks try
						// entries 0, 1 and 2, and the fourth tick sees deviceIndex == 3.
						bluetoothCallType(filtereList.get(deviceIndex));
						deviceIndex++;
					}
				}
			}
		}
	};
}
