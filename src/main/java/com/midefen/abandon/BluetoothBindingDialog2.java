/*
 * Shows a dialog that lists bonded and discovered Bluetooth devices and registers the one the user
 * picks with a server. onCreate runs setData, findView, createLoadingDialog and findBluethoot in
 * that order, because later steps use the views, the loading dialog and the bound-device list
 * built by earlier ones. A tapped device either goes straight to bluetoothBindingTask or is first
 * connected, with mHandler starting the task once the connection reports connected. The task's
 * reply opens a chooser dialog, or it starts a dictionary load whose result code is passed to the
 * caller's OnBlueToothBindCode. dismiss tears down discovery, the receiver, the connection and the
 * refresh thread.
 */
package com.midefen.abandon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.healthylib.R;
import com.midefen.DeviceData;
import com.midefen.DevicesRowAdapter;
import com.midefen.PicAppData;
import com.midefen.equipment.BluetoothRegisterDialog;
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
import com.midefen.utils.NamingRule;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothBindingDialog2 extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener, BluetoothRegisterDialog.OnBluetoothRegisterBack,
		BluetoothDictionaryLoad.OnBlueToothReturnCode{

	/**
	 * Holds the Bluetooth adapter, the saved device list, the category display flags and the
	 * connector. It is created in onCreate, so every method that reads it depends on onCreate
	 * having run.
	 */
	private PicAppData picAppdata;// 获取全局变量
	private Preference preferences;
	private Context context;
	/**
	 * An empty string turns off the name filter in fillDevicesView, so only category and services
	 * filtering apply.
	 */
	private String searchFilter = "";
	/**
	 * Rebuilt on every fillDevicesView and read by position in onItemClick; it stays null until
	 * the first fill.
	 */
	private ArrayList<DeviceData> filtered;// 存放所搜索到设备的集合
	private ListView listview;
	private TextView search,isbooms;
	private ProgressDialog loadingDialog;
	/**
	 * Set only by searchDevices, so dismiss does not try to unregister a receiver when no network
	 * or a disabled adapter stopped the search before registration.
	 */
	private boolean isReceiverRegistered = false;
	private IntentFilter actionDiscoveryStartedFilter;
	private IntentFilter actionFoundFilter;
	private IntentFilter actionDiscoveryFinishedFilter;
	private IntentFilter actionServicesFoundFilter;
	DevicesRowAdapter adapter;
	/**
	 * The name and address are set in onItemClick and read by bluetoothBindingTask on its
	 * background thread; a null address is sent as an empty string.
	 */
	private String connectedDeviceName  ="";// 选中连接的设备名称
	private String connectedDeviceAddress  = null;// 选中连接的设备地址
	private String deviceid;// 获取手机唯一标识
	private BroadcastReceiver broadcastReceiver;
	BluetoothDictionaryLoad load;// 第一次加载数据
	/**
	 * Gets the address of each device that passes the category check, even one hidden by the name
	 * or services filter; it is rebuilt on each fill.
	 */
	private List<String> blueloadlist = new ArrayList<String>();
	/**
	 * Stays an empty list when no bound-device JSON is stored, and is handed to every DeviceData
	 * created or updated.
	 */
	List<BindModel> bindlist = new ArrayList<BindModel>();
	String json = "";

	public BluetoothBindingDialog2(Context context,
			OnBlueToothBindCode onBlueToothBindCode) {
		super(context, R.style.alertDialogTheme);
		this.context = context;
		// Sent as the devicesn parameter of the registration request.
		deviceid = Utils.getSysDeviceId(context);// 获取手机唯一标识
		mcallback = onBlueToothBindCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bluetooth_binding_list_admon);
		picAppdata = new PicAppData(context);
		preferences = new Preference(context);
		setData();
		findView();
		createLoadingDialog();
		findBluethoot();// 查找可用的蓝牙设备
	}

	/**
	 * Reads the stored JSON for the Bluetooth type. When it is null or empty, a toast is shown and
	 * bindlist keeps its empty default; otherwise Gson replaces bindlist with the parsed entries.
	 */
	private void setData() {
		json = preferences
				.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
		if (json == null || json.equals("")) {
			// 未在平台找到你所绑定的设备
			Toast.makeText(context, "未在平台找到你所绑定的设备", Toast.LENGTH_LONG)
					.show();
		} else {
			Gson gson = new Gson();
			bindlist = gson.fromJson(json,
					new TypeToken<List<BindModel>>() {
					}.getType());
		}
	}

	/**
	 * 关闭窗口时，操作
	 */
	@Override
	public void dismiss() {

		// Steps in order: stop discovery, drop the receiver, detach mHandler from the connector,
		// disconnect, then stop the refresh loop.
		super.dismiss();
		picAppdata.cancelDiscovery(); // 停止查找蓝牙设备
		unregisterBroadcastReceiver();
		picAppdata.removeHandler(mHandler);
		picAppdata.disconnect();
		// Clearing flag makes ThreadShow's loop exit at its next check. The interrupt cuts short
		// the 6-second sleep; the loop catches the InterruptedException, sees flag false and ends.
		flag = false;
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			thread = null;

		}

	}

	/**
	 * 判断是否有网络
	 * 
	 * @return
	 */
	private boolean isNet() {
		// Returns true if either the general network check or the Wi-Fi check passes.
		if (SystemUtils.isNetworkAvailable(context)
				|| SystemUtils.isWifiNetWork(context))
			return true;
		else
			return false;
	}

	/**
	 * 绑定ＩＤ
	 */
	private void findView() {
		
		listview = (ListView) findViewById(R.id.listview);
		search = (TextView) findViewById(R.id.search);
		isbooms = (TextView)findViewById(R.id.isbooms);
		search.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		// The row adapter shares picAppdata with this dialog.
		adapter = new DevicesRowAdapter(context,picAppdata);
		listview.setAdapter(adapter);
	

	}

	/**
	 * 刷新，查找
	 */
	public void onClick(View v) {

			// Only the search view is given this listener, so every click toggles discovery.
			scanForDevices();// 扫描设备
	}
	/**
	 * 点击提交绑定
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position indexes the filtered list built by the latest fillDevicesView.
		DeviceData device = filtered.get(position);
		connectedDeviceName = device.getName();
		// Three cases. A device with known UUIDs is refused with a toast. A device with no UUIDs
		// and type 0 is registered at once without connecting. Any other type is connected first,
		// and registration waits for mHandler to see STATE_CONNECTED.
		if (device.getUuids().size() == 0) {
			if (device.getType() == 0) {// 如果设备中uuid数子为０，并且设备类型为0，我们默认获取设备名称和地址。　
				connectedDeviceAddress = device.getAddress();
				new bluetoothBindingTask().execute();// 请求接口，上传
			} else {
				BluetoothDevice connectedDevice = picAppdata.getAdapter()
						.getRemoteDevice(device.getAddress());
				// createConnector must run before getConnector. mHandler is added before connect
				// so that the connecting and connected state messages reach it.
				picAppdata.createConnector(connectedDevice.getAddress());
				picAppdata.getConnector().getHandlers().add(mHandler);
				picAppdata.getConnector().connect();
				connectedDeviceAddress = device.getAddress();// 获取蓝牙地址
			}
		} else {
			connectedDeviceAddress = null;// 给上传参数addr传递NULL
			Toast.makeText(context,
					device.getName() + "该设备已经绑定过无法再次绑定...",
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 查找蓝牙设备
	 */
	private void findBluethoot() {

		// 判断手机是否开启网络
		if (isNet()) {
			// With the adapter off, the search view is hidden so scanForDevices cannot be reached,
			// and no receiver is registered.
			if (picAppdata.getAdapter().isEnabled() == false) {
				// 蓝牙卡没有开
				isbooms.setText("您的设备未开启蓝牙...");
				isbooms.setVisibility(View.VISIBLE);
				search.setVisibility(View.GONE);
			} else {
				// 搜索蓝牙
				loadSettings();
				// Lists bonded devices and registers the receiver, but discovery itself only
				// starts when the search view is clicked.
				searchDevices();

			}
		} else {
			isbooms.setText("您的设备未开启网络...");// 没有开启网络
			isbooms.setVisibility(View.VISIBLE);
			search.setVisibility(View.GONE);
		}

	}
	/**
	 * 创建搜索窗口
	 */
	private void createLoadingDialog() {

		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(context.getResources().getString(
				R.string.searching));
		// Not cancelable, so only the Stop button or a DISCOVERY_FINISHED broadcast dismisses it.
		loadingDialog.setCancelable(false);
		loadingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context
				.getResources().getString(R.string.stop),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						picAppdata.cancelDiscovery();
					}
				});

	}
	/**
	 * 加载设置
	 */
	private void loadSettings() {
		picAppdata.loadSettings();
	}

	private void searchDevices() {

		getPairedDevices();// 获取配对的设备
		// Every call builds a new receiver and overwrites the field. That is why the refresh
		// handler unregisters the old one before calling this again.
		broadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();

				// When discovery finds a device
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					// Get the BluetoothDevice object from the Intent
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Get the "RSSI" to get the signal strength as integer,
					// but should be displayed in "dBm" units
					int rssi = intent.getShortExtra(
							BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
					if (device != null) {
						// The list is refilled after each found device, so rows appear while
						// discovery runs.
						addBluetoothDevice(device, rssi);
						fillDevicesView();
					}
				} else if (BluetoothDevice.ACTION_UUID.equals(action)) {

				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
						.equals(action)) {

				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {
					loadingDialog.dismiss();
					fillDevicesView();
				}
			}
		};

		actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// One receiver is registered under four filters; a single unregisterReceiver call in
		// unregisterBroadcastReceiver removes all four registrations.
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
		context.registerReceiver(broadcastReceiver,
				actionServicesFoundFilter);
		isReceiverRegistered = true;

	}

	/**
	 * 获取已经配好的蓝牙设备信息，将他们存放入ｐｉｃ中数据的容器（集合中）
	 */
	private void getPairedDevices() {
		// Bonded devices are merged into the saved list with rssi -1 before any discovery results
		// arrive.
		Set<BluetoothDevice> pairedDevices = picAppdata.getBondedDevices();
		for (BluetoothDevice device : pairedDevices) {
			addBluetoothDevice(device, -1);
		}
		fillDevicesView();

	}

	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice device, int rssi) {
		String deviceAddress = null;
		// If getAddress throws, the error text is toasted and the address stays null, so the
		// method returns without adding anything.
		try {
			deviceAddress = device.getAddress();
		} catch (Exception e) {
			Toast.makeText(
					context,
					String.format(
							context.getResources().getString(
									R.string.error_adding_device), e.getMessage()),
					Toast.LENGTH_SHORT).show();
		}
		if (deviceAddress == null || deviceAddress.isEmpty()) {
			return;
		}
		String emptyDeviceName = context.getResources().getString(
				R.string.empty_device_name);
		boolean deviceUpdated = false;
		// Deduplicates by address: a matching saved entry is updated in place, otherwise a new
		// DeviceData is appended. The + "" turns a null saved address into the string "null", so
		// equals cannot throw.
		for (DeviceData dleDevice : picAppdata.getSettings().getDevices()) {
			String address = dleDevice.getAddress() + "";
			if (address.equals(deviceAddress)) {
				dleDevice.updateData(device, rssi, emptyDeviceName, bindlist);

				deviceUpdated = true;
				break;
			}
		}
		if (!deviceUpdated) {
			DeviceData dataToAdd = new DeviceData(device, rssi, emptyDeviceName,
					bindlist);
			picAppdata.getSettings().getDevices().add(dataToAdd);

			// The device list is serialized only when a new entry is added and collectDevicesStat
			// is on.
			if (picAppdata.collectDevicesStat) {
				picAppdata.serializeDevices();
			}
		}

	}
	
	@SuppressLint("NewApi")
	private void fillDevicesView() {
		// Rebuilt from the full saved list each time, passing each device through the category
		// check, the name filter and then the services check.
		filtered = new ArrayList<DeviceData>();
		blueloadlist = new ArrayList<String>();
		for (DeviceData dvc : picAppdata.getSettings().getDevices()) {
			if (needAddToFiltered(dvc)) {
				boolean filter = true;
				// Prefixing "" turns a null name into "null" instead of throwing in toLowerCase.
				String name = "" + dvc.getName();
				// Filter
				if (searchFilter != null && !searchFilter.isEmpty()) {
					// Case-insensitive substring match; for example, filter "sc" keeps a device
					// named "Scale".
					filter = name.toLowerCase().contains(
							searchFilter.toLowerCase());
				}
				if (filter) {
					if (picAppdata.showNoServicesDevices) {
						// All devices, no filter
						filtered.add(dvc);
					} else {
						// When showNoServicesDevices is off, only devices with at least one
						// discovered UUID are listed.
						boolean servicesDiscovered = dvc.getUuids().size() > 0;
						if (servicesDiscovered) {
							// Only devices with discovered services
							filtered.add(dvc);
						}
					}

				}

				blueloadlist.add(dvc.getAddress());
			}

		}
		adapter.addData(filtered);
		// Settings are saved after every fill, so merged devices survive the dialog.
		picAppdata.saveSettings();
	}
	

	/**
	 * 根据不同的设备分类来判断是否添加设备
	 * 
	 * @param dvc
	 * @return
	 */
	private boolean needAddToFiltered(DeviceData dvc) {
		// True when the device's major class matches a category whose show flag is on; if
		// showOther is on, every device passes.
		return (dvc.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO && picAppdata.showAudioVideo)
				|| (dvc.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER && picAppdata.showComputer)
				|| (dvc.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH && picAppdata.showHealth)
				|| (dvc.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING && picAppdata.showImaging)
				|| (dvc.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC && picAppdata.showMisc)
				|| (dvc.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING && picAppdata.showNetworking)
				|| (dvc.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL && picAppdata.showPeripheral)
				|| (dvc.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE && picAppdata.showPhone)
				|| (dvc.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY && picAppdata.showToy)
				|| (dvc.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED && picAppdata.showUncategorized)
				|| picAppdata.showOther;
	}
	
	private void scanForDevices() {

		// Toggles: a running discovery is cancelled and the progress dialog hidden, otherwise
		// discovery starts and the dialog is shown.
		if (picAppdata.getAdapter().isDiscovering()) {
			picAppdata.getAdapter().cancelDiscovery();
			loadingDialog.dismiss();
		} else {
			picAppdata.getAdapter().startDiscovery();
			loadingDialog.show();
		}
	}
	
	/**
	 * 卸载广播，防止内存泄露
	 */
	private void unregisterBroadcastReceiver() {
		if (isReceiverRegistered) {
			context.unregisterReceiver(broadcastReceiver);
			isReceiverRegistered = false;

		}

	}
	
	/**
	 * 定时刷新
	 */
	public boolean flag = true;
	/**
	 * Each message with what 1 re-registers the receiver and re-lists bonded devices. It also
	 * clears flag, so the loop in ThreadShow ends after its current sleep unless searchList sets
	 * flag again.
	 */
	Handler handlertime = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				flag = false;
				// Each tick unregisters the current receiver and calls searchDevices() again, which
				// builds a new receiver and registers it, replacing the field, so only the newest
				// receiver is left for dismiss() to unregister.
				unregisterBroadcastReceiver();
				searchDevices();// 定时刷新
			}
		};

	};
	
	public void searchList() {

		// When a thread object already exists, only flag is set; a new thread starts only while
		// thread is null, which dismiss restores.
		if (thread != null) {
			flag = true;
		} else {

			flag = true;
			thread = new Thread(new ThreadShow());
			thread.start();
		}
	}
	
	private Thread thread;

	class ThreadShow implements Runnable {

		@Override
		public void run() {
			// The message is sent before the sleep, so the first refresh is immediate and any next
			// one comes 6000 ms later.
			while (flag) {
				try {
					Message msg = new Message();
					msg.what = 1;
					handlertime.sendMessage(msg);// 时间到，启动搜索
					Thread.sleep(6000);// 沉睡计时线程
				} catch (Exception e) {
					// Also catches the InterruptedException raised when dismiss interrupts the
					// sleep.
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * 获取蓝牙连接的状态
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Only what 1 is handled, with the connection state carried in arg1.
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case PicAppData.STATE_CONNECTED:// 已连接
					// On connect, the refresh loop starts and the registration request is sent
					// with the address stored in onItemClick.
					searchList();// 调用定时智能刷新
					new bluetoothBindingTask().execute();// 一旦监听到蓝牙已经连接，则立刻提交后台接口
					break;
				case PicAppData.STATE_CONNECTING:// 正在连接
					Toast.makeText(context,
							"正在尝试与" + connectedDeviceName + "进行绑定",
							Toast.LENGTH_LONG).show();
					break;
				case PicAppData.STATE_NONE:// 连接丢失
					Toast.makeText(context, "与" + connectedDeviceName + "连接丢失",
							Toast.LENGTH_LONG).show();
					break;
				}
			break;
			}
		}
	};
	/**
	 * 绑定结果回调
	 */
	public interface OnBlueToothBindCode {

		public void onBlueToothBindCode(String code);
	}

	OnBlueToothBindCode mcallback;
	class bluetoothBindingTask extends
			AsyncTask<Void, Object, PageList<LoginUser>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected PageList<LoginUser> doInBackground(Void... params) {
			PageList<LoginUser> mList = new PageList<LoginUser>();
			LoginUser loginUser = new LoginUser();
			mList.setData(loginUser);

			// Sends the phone id, the selected name and the selected address (empty when null) to
			// the device register service and casts the reply back to PageList.
			return (PageList<LoginUser>) HttpApi.getInstance()
					.returnJson(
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

			// A null result or a statue other than 1 gives a network-error toast. With
			// contentJson, it is parsed as a list of candidate registrations; without it,
			// errorJson is parsed as an ErrorMessage.
			if (result != null) {
				if (result.statue == 1) {
					if (result.contentJson != null) {// 成功
						Gson gson = new Gson();
						List<BluetoothRegisterHttp> bluetoothRegisterHttpList = gson
								.fromJson(result.contentJson,
										new TypeToken<List<BluetoothRegisterHttp>>() {
										}.getType());
						if (bluetoothRegisterHttpList != null) {
							// Only more than one entry opens the chooser dialog; zero or one entry
							// shows nothing.
							if (bluetoothRegisterHttpList.size() > 1) {// 多个用户匹对该设备，进入列表选择框
								BluetoothRegisterDialog register = new BluetoothRegisterDialog(
										context, bluetoothRegisterHttpList,
										connectedDeviceName,
										connectedDeviceAddress,
										BluetoothBindingDialog2.this);
								register.show();
							}
					
						} else {
							Toast.makeText(context, "未知设备",Toast.LENGTH_SHORT)
									.show();
						}

					} else {
						Gson gsonreascon = new Gson();
						ErrorMessage errorMessage = gsonreascon.fromJson(
								result.errorJson,
								new TypeToken<ErrorMessage>() {
								}.getType());
						if (errorMessage != null) {
							
							// Code "0" dismisses this dialog, which stops discovery and the
							// connection, before starting the dictionary load. A code containing
							// "403" gets a fixed message, and any other code shows the server's
							// message.
							if (errorMessage.getCode().equals("0")) {// 获取下载数据

								dismiss();
								load = new BluetoothDictionaryLoad();
								load.onCreate(context, BluetoothBindingDialog2.this);
							} else if(errorMessage.getCode().contains("403")){
								Toast.makeText(context, "该设备未在平台注册,请先前往平台注册后再次绑定",Toast.LENGTH_SHORT).show();
									
								}
							
							else{
								Toast.makeText(context, errorMessage.getMsg(),
										Toast.LENGTH_SHORT).show();
							
							}
						} else {
							Toast.makeText(context, "网络请求错误",
									Toast.LENGTH_SHORT).show();
						}

					}
				} else {

					Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
				}
			} else {

				Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
			}

		}
	}
	@Override
	public void onBlueToothReturnCode(String code) {
		// Passes the dictionary load's result code on to the caller, if a callback was given.
		if (mcallback != null) {
			mcallback.onBlueToothBindCode(code);
		}

	}

	@Override
	public void onBluetoothRegisterDataBack(String data) {
		// Non-null data from the chooser dialog takes the same path as error code "0": dismiss,
		// then the dictionary load.
		if (data != null) {
			dismiss();
			load = new BluetoothDictionaryLoad();
			load.onCreate(context, this);
		}

	}

}
