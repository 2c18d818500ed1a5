/*
 * Shows a dialog listing paired and nearby Bluetooth devices whose names appear in the locally
 * stored registration JSON, and registers the chosen one with the server. onCreate parses the
 * stored bindings, wires the views, then checks network and Bluetooth before loading settings and
 * registering a discovery receiver that refills the list. Picking a device with no service UUIDs
 * either sends the register request at once (unknown type) or bonds and connects first, and
 * mHandler sends the request when the connection reports STATE_CONNECTED. A reply with several
 * matches opens BluetoothRegisterDialog, while error code "0" or a successful registration
 * callback dismisses this dialog and starts BluetoothDictionaryLoad, whose result is forwarded to
 * the caller's OnBlueToothBindCode. dismiss tears down discovery, the receiver, the connection
 * handler and the polling thread.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.healthylib.R;
import com.midefen.DeviceData;
import com.midefen.DevicesRowAdapter;
import com.midefen.PicAppData;
import com.midefen.http.DallavanNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.http.utils.SystemUtils;
import com.midefen.model.BindModel;
import com.midefen.model.BluetoothRegisterHttp;
import com.midefen.operation.logic.BluetoothDictionaryLoad;
import com.midefen.preference.Preference;
import com.midefen.utils.ClsUtils;
import com.midefen.utils.NamingRule;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙绑定
 */
public class BluetoothBindingDialog2 extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener, BluetoothRegisterDialog.OnBluetoothRegisterBack,
		BluetoothDictionaryLoad.OnBlueToothReturnCode {

	private ListView listview;//显示蓝牙设备列表
	private PicAppData picAppdata;//蓝牙管理类
	private Preference preferences;
	// 数据适配器
	DevicesRowAdapter adapter;

	private TextView isbooms;//蓝牙或网络未打开的提示
	private TextView textview1;//试试重新搜索按钮
	private TextView textview2;//取消

	private TextView content;// 当蓝牙设备为空时显示的提示文字
	/**
	 * Rebuilt on every fillDevicesView and handed to the adapter, so its indexes match the list
	 * positions that onItemClick receives.
	 */
	private ArrayList<DeviceData> filtered;// 蓝牙设备集合

	private String searchFilter = "";// 对于名称进行过滤

	private boolean isReceiverRegistered = false;// 监听是否已经开启

	private Context context;

	private String connectedDeviceName = "";// 当前客户端选择的设备
	/**
	 * Stays null when a device is refused; the register request then sends an empty btaddr.
	 */
	private String connectedDeviceAddress = null;// 当前客户端选择的设备addree

	LinearLayout layout1;
	RelativeLayout layout2;
	View xian;

	BluetoothDictionaryLoad load;//蓝牙注册用户方法
	private String deviceid;
	/**
	 * Holds the address of every device that passes the class filter, even when the name or JSON
	 * check later keeps it out of filtered.
	 */
	private List<String> blueloadlist = new ArrayList<String>();//已过滤设备的地址集合

	List<BindModel> bindlist = new ArrayList<BindModel>();//蓝牙登记列表
	/**
	 * Raw stored JSON; devices are matched against it with a substring contains on their name
	 * rather than by parsed fields.
	 */
	String json = "";//已登记设备的json
	boolean isScan = false;//辨别是否点击动态搜索按钮 如果为false则停止蓝牙搜索

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: setData must run before findBluethoot because adding devices reads json
		// and bindlist, and picAppdata must exist before findView builds the adapter with it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_binding_list);
		picAppdata = new PicAppData(context);
		preferences = new Preference(context);
		setData();
		findView();
		findBluethoot();
	}

	private void setData() {
		//解析已登记
		json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
		// When nothing is stored, json stays empty and bindlist empty, so json.contains(name)
		// matches only an empty name and almost no device gets listed.
		if (json != null && !json.equals("")) {
			Gson gson = new Gson();
			bindlist = gson.fromJson(json, new TypeToken<List<BindModel>>() {
			}.getType());
		} else {
			Toast.makeText(context, "未在平台找到你所绑定的设备", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void dismiss() { 
		// Also called from the server reply and the registration callback before
		// BluetoothDictionaryLoad starts, so all scanning and connection state is released first.
		super.dismiss();

		picAppdata.cancelDiscovery();//关闭重新搜素蓝牙
		unregisterBroadcastReceiver();	//注销监听
		if (broadcastReceiver != null) {//注销该方法
			// The field is nulled after unregistering so a second dismiss does not unregister the
			// same receiver again.
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		picAppdata.removeHandler(mHandler);//删除指定mHandler
		picAppdata.disconnect();//关闭连接
		// Clearing flag ends the ThreadShow loop after its current sleep.
		flag = false;
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			thread = null;
		}
	}

	public BluetoothBindingDialog2(Context context, OnBlueToothBindCode mcallback) {
		super(context, R.style.alertDialogTheme2);
		this.context = context;
		// Runs before onCreate, so context and the device id are ready when the views and the
		// register request need them.
		deviceid = Utils.getSysDeviceId(context);
		this.mcallback = mcallback;
	}

	private boolean isNet() {
		return SystemUtils.isNetworkAvailable(context) || SystemUtils.isWifiNetWork(context);
	}

	private void findView() {
		listview = (ListView) findViewById(R.id.listview);
		isbooms = (TextView) findViewById(R.id.isbooms);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		content = (TextView) findViewById(R.id.content);
		xian = findViewById(R.id.xian);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(this);
		textview2.setOnClickListener(this);
		textview1.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		adapter = new DevicesRowAdapter(context, picAppdata);
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout2) {//点击停止搜索
			stopScan();
		} else if (v.getId() == R.id.textview2) {
			this.dismiss();
		} else if (v.getId() == R.id.textview1) {
			// isFirst makes an empty list read as "searching" instead of "not bound" until
			// discovery finishes.
			isScan = true;
			isFirst = true;
			scanForDevices();
		}
	}

	/**
	 * 关闭蓝牙搜索设备
	 */
	void stopScan() {
		isScan = false;
		layout2.setVisibility(View.GONE);
		layout1.setVisibility(View.VISIBLE);
		picAppdata.cancelDiscovery();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes filtered, which is the same list last given to the adapter.
		DeviceData device = (DeviceData) filtered.get(position);
		connectedDeviceName = device.getName();

		if (isScan) {
			stopScan();
		}
		// A device that already reports service UUIDs is treated as bound and refused.
		if (device.getUuids().size() == 0) {// 判断该设备是是否能连接
			if (device.getType() == BluetoothDevice.DEVICE_TYPE_UNKNOWN) {
				String isbinding = preferences
						.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);

				// Unknown-type devices are checked against the stored bound-address string and, if
				// absent, registered directly without connecting.
				if (isbinding.contains(device.getAddress())) {
					Toast.makeText(context,
							device.getName() + "该设备已经绑定过无法再次绑定...",
							Toast.LENGTH_LONG).show();
				} else {
					connectedDeviceAddress = device.getAddress();
					new bluetoothBindingTask().execute();
				}
			} else {
				// Bonding failures are only printed; the connection attempt below goes ahead
				// regardless.
				try {
					ClsUtils.createBond(device.getbDevice().getClass(),
							device.getbDevice());
				} catch (Exception e) {
					e.printStackTrace();
				}
				BluetoothDevice connectedDevice = picAppdata.getAdapter()
						.getRemoteDevice(device.getAddress());

				picAppdata.createConnector(connectedDevice.getAddress());
				// Registering mHandler on the connector is what lets the STATE_CONNECTED message
				// start the register request.
				picAppdata.getConnector().getHandlers().add(mHandler);
				picAppdata.getConnector().connect();

				// Set after connect() so the register task, started from mHandler, reads this
				// device's address.
				connectedDeviceAddress = device.getAddress();
			}
		} else {
			connectedDeviceAddress = null;
			Toast.makeText(context,
					device.getName() + "该设备已经绑定过无法再次绑定...",
					Toast.LENGTH_LONG).show();
		}
	}

	private void findBluethoot() {
		// Network is checked first because binding ends in a server request; without it the
		// Bluetooth state is never checked.
		if (this.isNet()) {

			if (!picAppdata.getAdapter().isEnabled()) {
				isbooms.setText("您的设备未开启蓝牙...");
				isbooms.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
				xian.setVisibility(View.GONE);
			} else {
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
				xian.setVisibility(View.VISIBLE);
				loadSettings();
				searchDevices();
			}
		} else {
			isbooms.setText("您的设备未开启网络...");
			isbooms.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
		}
	}

	/**
	 * 读取设置数据
	 */
	private void loadSettings() {
		picAppdata.loadSettings(); 
	}

	/**
	 * 搜索设备
	 */
	private void searchDevices() {
		// Bonded devices are added first so they appear before discovery reports anything.
		getPairedDevices();

		if (broadcastReceiver != null) {
			// searchDevices is called again by the timer handler, so the previous receiver is
			// removed before a new one replaces it.
			context.unregisterReceiver(broadcastReceiver);
		}
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();

				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					int rssi = intent.getShortExtra(
							BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
					if (device != null) {
						addBluetoothDevice(device, rssi);
						fillDevicesView();
					}
				} else if (BluetoothDevice.ACTION_UUID.equals(action)) {

				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
						.equals(action)) {

				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {
					stopScan();
					// Marks that discovery ended, so an empty list shows the "not found" text
					// once.
					isContent = true;
					fillDevicesView();
				}
			}
		};

		actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// One receiver is registered under four filters; the single unregisterReceiver call in
		// dismiss or here removes all of them.
		context.registerReceiver(broadcastReceiver, actionFoundFilter);

		actionDiscoveryStartedFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		context.registerReceiver(broadcastReceiver,
				actionDiscoveryStartedFilter);

		actionDiscoveryFinishedFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(broadcastReceiver,
				actionDiscoveryFinishedFilter);

		actionServicesFoundFilter = new IntentFilter(BluetoothDevice.ACTION_UUID);
		context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);

		isReceiverRegistered = true;
	}

	/**
	 * 获取绑定设备
	 */
	private void getPairedDevices() {
		// Add paired devices to the List
		Set<BluetoothDevice> pairedDevices = picAppdata.getBondedDevices();

		for (BluetoothDevice device : pairedDevices) {
			// -1 stands in for the signal strength of bonded devices, which are not reported by
			// discovery.
			addBluetoothDevice(device, -1);
		}
		fillDevicesView();
	}

	/**
	 * 添加蓝牙设备
	 */
	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice device, int rssi) {

		String deviceAddress = null;

		try {
			// If reading the address throws, a toast is shown and the device is skipped by the
			// null check below.
			deviceAddress = device.getAddress();
		} catch (Exception e) {
			String errorMsg = String.format(context.getResources().getString(
					R.string.error_adding_device), e.getMessage());
			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
		}

		if (deviceAddress != null && !deviceAddress.isEmpty()) {
			String emptyName = context.getResources().getString(
					R.string.empty_device_name);

			for (DeviceData unpaired : picAppdata.getSettings().getDevices()) {
				String uAddress = "" + unpaired.getAddress();
				if (uAddress.equals(deviceAddress)) {
					// 已存在的设备只更新数据
					unpaired.updateData(device, rssi, emptyName, bindlist);
					return;
				}
			}
			// A new device is kept only when its name, or the empty-name placeholder, occurs in
			// the stored JSON; for example a device named "BP-01" is added when json contains
			// "BP-01".
			if (device.getName() != null && json.contains(device.getName())) {
				DeviceData dataToAdd = new DeviceData(device, rssi, emptyName,
						bindlist);
				picAppdata.getSettings().getDevices().add(dataToAdd);
			} else if (emptyName != null && json.contains(emptyName)) {
				DeviceData dataToAdd = new DeviceData(device, rssi, emptyName,
						bindlist);
				picAppdata.getSettings().getDevices().add(dataToAdd);
			}
			if (picAppdata.collectDevicesStat) {
				picAppdata.serializeDevices();
			}
		}
	}

	@SuppressLint("NewApi")
	private void fillDevicesView() {
		filtered = new ArrayList<DeviceData>();
		blueloadlist = new ArrayList<String>();
		for (DeviceData d : picAppdata.getSettings().getDevices()) {
			if (needAddToFiltered(d)) {
				// Appending "" turns a null name into the text "null" instead of throwing.
				String name = d.getName() + "";

				if (searchFilter == null
						|| searchFilter.isEmpty()
						|| name.toLowerCase().contains(
								searchFilter.toLowerCase())) {
					// With showNoServicesDevices every name-matching device is listed; otherwise a
					// device must also report at least one UUID.
					if (picAppdata.showNoServicesDevices) {
						if (json.contains(name)) {
							filtered.add(d);
						}
					} else {
						boolean hasUUIDs = d.getUuids().size() > 0;
						if (hasUUIDs) {
							if (json.contains(name)) {
								filtered.add(d);
							}
						}
					}
				}
				blueloadlist.add(d.getAddress());
			}
		}
		adapter.addData(filtered);
		// Empty-list text priority: discovery finished, then a manual search in progress, then the
		// default "not bound" prompt.
		if (filtered.size() == 0) {
			content.setVisibility(View.VISIBLE);
			if (isContent) {
				isContent = false;
				content.setText("未找到附近开启的蓝牙设备...");
			} else {
				if (isFirst) {
					content.setText("正在搜索附近的蓝牙设备...");
				} else {
					content.setText("你的设备未绑定蓝牙,请绑定..");
				}
			}
		} else {
			content.setVisibility(View.GONE);
		}

		// Settings are saved on every refresh, including each ACTION_FOUND broadcast.
		picAppdata.saveSettings();
	}

	private boolean needAddToFiltered(DeviceData d) {
		// && binds tighter than ||, so each major class is paired with its own flag, and showOther
		// alone lets every device through regardless of class.
		boolean result = d.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO
				&& picAppdata.showAudioVideo
				|| d.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER
				&& picAppdata.showComputer
				|| d.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH
				&& picAppdata.showHealth
				|| d.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
				&& picAppdata.showImaging
				|| d.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC
				&& picAppdata.showMisc
				|| d.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING
				&& picAppdata.showNetworking
				|| d.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL
				&& picAppdata.showPeripheral
				|| d.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE
				&& picAppdata.showPhone
				|| d.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY
				&& picAppdata.showToy
				|| d.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED
				&& picAppdata.showUncategorized
				|| picAppdata.showOther;
		return result;
	}

	/**
	 * 搜索设备
	 */
	private void scanForDevices() {
		// Acts as a toggle: a running discovery is cancelled and the bar reset, otherwise
		// discovery starts and the stop bar is shown.
		if (picAppdata.getAdapter().isDiscovering()) {
			picAppdata.getAdapter().cancelDiscovery();
			stopScan();
		} else {
			picAppdata.getAdapter().startDiscovery();
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
		}
	}

	private void unregisterBroadcastReceiver() {
	}

	private BroadcastReceiver broadcastReceiver;
	private IntentFilter actionFoundFilter;
	private IntentFilter actionDiscoveryStartedFilter;
	private IntentFilter actionDiscoveryFinishedFilter;
	private IntentFilter actionServicesFoundFilter;

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries a connection state in arg1; only STATE_CONNECTED starts work, by
			// scheduling a re-search and sending the register request.
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
					case PicAppData.STATE_NONE:
						Toast.makeText(context, "请再次点击" + connectedDeviceName + "进行绑定!", Toast.LENGTH_LONG).show();
						break;
					case PicAppData.STATE_CONNECTING:
						Toast.makeText(context, "正在尝试与" + connectedDeviceName + "进行绑定", Toast.LENGTH_LONG).show();
						break;
					case PicAppData.STATE_CONNECTED:
						searchList();
						new bluetoothBindingTask().execute();
						break;
				}
		
				break;
			default:
				break; 
			}
		}

	};

	class bluetoothBindingTask extends
			AsyncTask<Void, Object, PageList<LoginUser>> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected PageList<LoginUser> doInBackground(Void... params) {
			// The empty PageList with a LoginUser tells returnJson what result shape to fill.
			PageList<LoginUser> mList = new PageList<LoginUser>();
			mList.setData(new LoginUser());
			return (PageList<LoginUser>) HttpApi.getInstance().returnJson(
					mList,
					"ecard.sem.device.register",
					new DallavanNameValuePair("devicesn", deviceid),
					new DallavanNameValuePair("btname", connectedDeviceName),
					new DallavanNameValuePair("btaddr",
							connectedDeviceAddress == null ? ""
									: connectedDeviceAddress));
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			if (result != null) { 
				// A statue of 1 is the only status treated as a reply; any other status or a null
				// result shows the generic network error.
				if (result.statue == 1) {
					if (result.contentJson != null) {
						List<BluetoothRegisterHttp> bluetoothRegisterHttpList;
						Gson gson = new Gson();
						bluetoothRegisterHttpList = gson.fromJson(result.contentJson,
								new TypeToken<List<BluetoothRegisterHttp>>() {
								}.getType()); 	
						if (bluetoothRegisterHttpList != null) {
							// Exactly one match is left without action; only several matches open
							// the selection dialog, with this dialog as its callback.
							if (bluetoothRegisterHttpList.size() == 1) {
								// 只有一条结果时不处理
							} else {
								if (bluetoothRegisterHttpList.size() > 1) {
									BluetoothRegisterDialog register = new BluetoothRegisterDialog(
												context, bluetoothRegisterHttpList,connectedDeviceName,connectedDeviceAddress,
												BluetoothBindingDialog2.this);
										register.show();
								}
							}
						} else if (bluetoothRegisterHttpList == null) {
							Toast.makeText(context, "未知设备",Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						Gson gson = new Gson();
						ErrorMessage errorMessage;
						// Without contentJson the error body decides the outcome: code "0" is the
						// success path, any code containing "403" means the device is not
						// registered on the platform.
						errorMessage = gson.fromJson(result.errorJson,new TypeToken<ErrorMessage>() {
								}.getType()); 
							if (errorMessage != null) {
								if (errorMessage.getCode().equals("0")) {
									// Dismissed before the dictionary load starts so scanning and
									// the connection are released; the load reports back through
									// onBlueToothReturnCode.
									BluetoothBindingDialog2.this.dismiss();
									load = new BluetoothDictionaryLoad();
									load.onCreate(context,
											BluetoothBindingDialog2.this);
								} else if (errorMessage.getCode().contains("403")) {
									Toast.makeText(context, "该设备未在平台注册,请先前往平台注册后再次绑定",Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, errorMessage.getMsg(),
											0).show();
								}
							}else {
								Toast.makeText(context, "网络请求错误",Toast.LENGTH_SHORT).show();
							} 
					} 
				} else {
					Toast.makeText(context, "网络请求错误",Toast.LENGTH_SHORT).show();
				}
			} else  {
				Toast.makeText(context, "网络请求错误",Toast.LENGTH_SHORT).show();
			}
		}
	}

	OnBlueToothBindCode mcallback;

	/**
	 * 蓝牙绑定的回调
	 */
	public interface OnBlueToothBindCode {
		void onBlueToothBindCode(String mark);
	}

	private Thread thread;
	public boolean flag = true;

	Handler handlertime = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			if (msg.what == 1) {
				// The first message clears flag, so ThreadShow sends one message and exits after
				// its 6 s sleep; each searchList call thus yields a single re-search.
				flag = false;
				searchDevices();
			}
		}
	};

	class ThreadShow implements Runnable {
		@Override
		public void run() {
			// Loops while flag is set, posting a message to the UI thread and then sleeping 6000
			// ms between posts.
			while (flag) {
				try {
					Message msg = new Message();
					msg.what = 1;
					handlertime.sendMessage(msg);
					Thread.sleep(6000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 重新查询
	 */
	public void searchList() {
		// A new thread is created only when none exists yet; otherwise only flag is reset.
		if (thread != null) {
			flag = true;
		} else {
			flag = true;
			thread = new Thread(new ThreadShow());
			thread.start();
		}
	}

	boolean isContent = false;
	boolean isFirst = false;


	/**蓝牙登记成功的方法回调 关闭当前窗口*/
	@Override
	public void onBluetoothRegisterDataBack(String mark) {
		// A null mark is ignored; any other value follows the same success path as error code "0".
		if (mark != null) {
			this.dismiss();
			load = new BluetoothDictionaryLoad();
			load.onCreate(context, BluetoothBindingDialog2.this);
		}
	}

	/**蓝牙绑定回调成功！*/
	@Override
	public void onBlueToothReturnCode(String mark) {
		// Forwards the dictionary load result to the callback given at construction, if one was
		// supplied.
		if (mcallback != null) {
			mcallback.onBlueToothBindCode(mark);
		}
	}
}
