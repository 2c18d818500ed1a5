/*
 * A dialog that lists nearby and previously bound Bluetooth devices and, when the user taps one,
 * records a binding either straight into local preferences or through a server registration
 * request. onCreate loads the allowed device-type JSON and the bound-device JSON, builds the list,
 * then checks network and Bluetooth before collecting saved and paired devices and registering a
 * receiver for discovery and bond broadcasts. Device records live in picAppdata's settings;
 * fillDevicesView filters them into filtered, which the list adapter shows and onItemClick indexes
 * by position. Outcomes reach the caller through OnBlueToothBindCode: 0 for success, 1 for a
 * message, -1 for cancel. dismiss stops discovery and the refresh thread and detaches the
 * receiver, handler and connection.
 */
package com.selverio.midefen.equipment;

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
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.DevicesRowAdapter;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.http.DallavanNameValuePair;
import com.selverio.midefen.http.HttpApi;
import com.selverio.midefen.http.model.ErrorMessage;
import com.selverio.midefen.http.model.LoginUser;
import com.selverio.midefen.http.model.PageList;
import com.selverio.midefen.http.utils.SystemUtils;
import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.model.BluetoothRegisterHttp;
import com.selverio.midefen.operation.logic.BluetoothBingding;
import com.selverio.midefen.operation.logic.BluetoothDictionaryLoad;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.ClsUtils;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import stubs.device.Meters;

/**
 * Implements the click, list-item, register-dialog and dictionary-load callbacks so every step of
 * the binding flow reports back to this same instance.
 */
public class BluetoothBindingDialog extends Dialog implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		BluetoothRegisterDialog.OnBluetoothRegisterBack,BluetoothDictionaryLoad.OnBlueToothReturnCode {

	private Context context;
	private PicAppData picAppdata;
	private Preference preferences;
	
	private IntentFilter actionFoundFilter;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Name of the device last tapped or last reported bonded; sent as btname and shown in the
	 * binding toast.
	 */
	private String connectedDeviceName = "";
	/**
	 * Null until a device is chosen; the register request sends an empty string in its place while
	 * it is null.
	 */
	private String connectedDeviceAddress = null;
	/**
	 * System device id from Utils, sent to the server as devicesn.
	 */
	private String deviceid;
	/**
	 * Rebuilt on every fillDevicesView with the address of each device that passes the class
	 * filter, whether or not it ends up in the list.
	 */
	private List<String> blueloadlist = new ArrayList<String>();

	private ListView listview;
	DevicesRowAdapter adapter;
	private TextView content;
	private TextView textview1, textview2;
	/**
	 * Row positions match the adapter, so onItemClick reads the tapped device by index; null until
	 * the first fillDevicesView.
	 */
	private ArrayList<DeviceData> filtered;
	LinearLayout layout1;
	RelativeLayout layout2;
	View xian;
	
	
	private TextView isbooms;
	OnBlueToothBindCode mcallback;
	private Preference preference;
	List<BindModel> bindlist = new ArrayList<BindModel>();
	/**
	 * Allowed device types as JSON text; besides being parsed into bindlist it is used as a
	 * substring whitelist, so a device is accepted when its name occurs anywhere in this text.
	 */
	String json = "";
	/**
	 * Already bound devices as JSON text; duplicate checks test whether a device address occurs in
	 * it as a substring.
	 */
	String devicesJson = "";
	
	/**
	 * Stays 0 with the first constructor, which means no type filter; a positive value limits the
	 * list and the bind count to that dvtype.
	 */
	private int bluetoothType;
	public interface OnBlueToothBindCode {
		abstract public void onBlueToothBindCode(int code,String data);
	}
	
	
	/**
	 * With this constructor json stays empty, so setData falls back to the type list stored under
	 * BLUETOOTHTYPE.
	 */
	public BluetoothBindingDialog(Context context,OnBlueToothBindCode back) {
		super(context,R.style.jkjc_alertDialogTheme2);
		this.context = context;
		deviceid=Utils.getSysDeviceId(context);
		this.mcallback = back;
		preference = new Preference(context);
	}
	
	
	/**
	 * A non-empty json here skips the stored type list in setData.
	 */
	public BluetoothBindingDialog(Context context,BluetoothBingding back,int bluetoothType,String json){
		this(context,back);
		this.bluetoothType = bluetoothType;
		this.json = json;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.jkjc_bluetooth_binding_list);
		
		// isDialogOpen is true only while the dialog is showing; the bond receiver uses it to ignore
		// BOND_BONDED broadcasts after dismiss.
		isDialogOpen = true;
		// picAppdata and preferences are created here rather than in a constructor, so every
		// method that uses them depends on onCreate having run.
		picAppdata = new PicAppData(context);
		preferences = new Preference(context);
	
		// setData must come first because addBluetoothDevice reads json and bindlist and
		// getPairedDevices reads devices; findView must precede findBluethoot because
		// fillDevicesView writes to the adapter it creates.
		setData();
		findView();
		findBluethoot();
	}

	/**
	 * With no stored bound devices it reports code 1 as a prompt but keeps going, and devices then
	 * stays the empty list it was initialised with.
	 */
	private void setData(){
		
		if (TextUtils.isEmpty(json)){
			json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
		}
		devicesJson = preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);

		if (devicesJson==null || devicesJson.equals("")){
			mcallback.onBlueToothBindCode(1, "请您绑定一个设备~");
		}
		
		bindlist = new Gson().fromJson(json, new TypeToken<List<BindModel>>() {}.getType());
		if (!TextUtils.isEmpty(devicesJson))
			devices = new Gson().fromJson(devicesJson, new TypeToken<List<BluetoothInformationHttp>>() {}.getType());
	}
	
	@Override
	public void dismiss() {
		// isDialogOpen is cleared so bond broadcasts arriving during teardown are ignored; the
		// receiver field is nulled so a later searchDevices does not unregister it a second time.
		super.dismiss();
		isDialogOpen = false;
		picAppdata.cancelDiscovery();
		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		picAppdata.removeHandler(mHandler);
		picAppdata.disconnect();

		// Clearing flag ends the ThreadShow loop; the interrupt wakes it from its 6000 ms sleep,
		// the InterruptedException is caught and printed, and the loop then sees flag false and
		// returns.
		flag= false;
			if (thread!=null && thread.isAlive()){
				thread.interrupt();
			thread = null;
		} 
	}
	
	/**
	 * 检查网络是否可用
	 */
	private boolean isNet() {
		return (SystemUtils.isNetworkAvailable(context) || SystemUtils
				.isWifiNetWork(context));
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

		// The adapter takes picAppdata, so this needs onCreate's initialisation to have run.
		adapter = new DevicesRowAdapter(context, picAppdata);
		listview.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout2) {
			stopScan();
		} else if (v.getId() == R.id.textview2) {
			mcallback.onBlueToothBindCode(-1, "已取消");
			dismiss();
		} else if (v.getId() == R.id.textview1) {
			isScan = true;
			isFirst = true;
			scanForDevices();
		}
	}

	/**
	 * Swaps the scanning panel back to the idle one; also reached from the discovery-finished
	 * broadcast.
	 */
	void stopScan() {
		isScan = false;
		layout2.setVisibility(View.GONE);
		layout1.setVisibility(View.VISIBLE);
		picAppdata.cancelDiscovery();
	}

	/**
	 * Stores a binding locally without the server: a record with bind "1", dvtype "1", the fixed
	 * btcode, the current time as yyyy-MM-dd HH:mm:ss and the chosen address is appended to
	 * devices, the whole list is written back under BLUETOOTHDEVICE, and code 0 is reported. A
	 * write failure is only printed, yet success is still reported.
	 */
	private void saveMaiboboDevice(){
		BluetoothInformationHttp http= new BluetoothInformationHttp();
		http.setBind("1");
		http.setDvtype("1");
		http.setBtcode("RBP1702010169");
		http.setCreatedate(DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		http.setDeviceaddress(connectedDeviceAddress);
		devices.add(http);
		try {
			preferences.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, new Gson().toJson(devices));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getBindCount re-reads the preference, so the next empty-list message counts this record,
		// and with bluetoothType 1 it matches because dvtype is "1".
		if (mcallback != null)
			mcallback.onBlueToothBindCode(0, "绑定成功...");
	}
	
	/**
	 * isScan is true from the scan button until stopScan; isContent is set when discovery finishes
	 * and consumed by the next empty fill; isFirst keeps the searching message once a scan has
	 * been requested.
	 */
	boolean isScan = false;
	boolean isContent = false;
	boolean isFirst = false;
	private boolean isDialogOpen = false;
	/**
	 * Three routes: names containing the literal RBP1702010169 are saved locally, devices with no
	 * UUIDs go to the server register task, and the rest must be named in the stored type list.
	 * Devices not yet bonded are sent to Bingding, and the binding then finishes in the
	 * BOND_BONDED branch of the receiver.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DeviceData device = filtered.get(position);

		connectedDeviceName = device.getName();
		// Discovery is stopped before pairing or registering.
		if (isScan) 
			stopScan();
		if(device.getName().contains("RBP1702010169")){
			// Substring test of the address against the stored bound-device JSON; a match reports
			// code 1 and saves nothing.
			if (!devicesJson.contains(device.getAddress())){
				connectedDevice = picAppdata.getAdapter().getRemoteDevice(device.getAddress());
				connectedDeviceAddress = connectedDevice.getAddress();
				// A type of 0 is saved immediately; otherwise the device must already be bonded,
				// or pairing starts and saving waits for the bond broadcast.
				if (device.getType() == 0){
					saveMaiboboDevice();
				}
				else{
					if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
						LogCat.e("1","paired");
						saveMaiboboDevice();
					}else {
						LogCat.e("1","pairng");
						Bingding(connectedDevice);
					}
				}
			}else{
				if (mcallback != null)
					mcallback.onBlueToothBindCode(1, "该设备已经绑定过无法再次绑定...");
			}
		}
		else if (device.getUuids().size() == 0) {
			if (device.getType() == 0){
				if (!devicesJson.contains(device.getAddress())){
				connectedDeviceAddress = device.getAddress();
				new bluetoothBindingTask().execute();	// 请求后台服务
				}else{
					mcallback.onBlueToothBindCode(1, "该设备已经绑定过无法再次绑定...");
				}
				return;
			}else if (device.getBondState() == BluetoothDevice.BOND_BONDED){
				connectedDeviceAddress = device.getAddress();
				new bluetoothBindingTask().execute();	// 请求后台服务
				return;
			}else{
				try {
					connectedDevice = picAppdata.getAdapter().getRemoteDevice(device.getAddress());
					connectedDeviceAddress = connectedDevice.getAddress();
					Bingding(connectedDevice);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Devices with UUIDs are registered only when not already bound and when their name
			// occurs in the stored type JSON; else code 1 reports an unknown device.
			connectedDeviceAddress = null;
			if (devicesJson.contains(device.getAddress()))
				mcallback.onBlueToothBindCode(1, "该设备已经绑定过无法再次绑定...");
			else{
				if (preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE).contains(connectedDeviceName)){
					connectedDeviceAddress = device.getAddress();
					new bluetoothBindingTask().execute();	// 请求后台服务
				}
				else
					mcallback.onBlueToothBindCode(1, "未知蓝牙设备，请尝试绑定其他设备...");
			}
		}
	}

	
	/**
	 * Network is checked before Bluetooth; either failure shows isbooms with its reason and hides
	 * both panels and the divider, so no listing or receiver is set up.
	 */
	private void findBluethoot() {
		if (isNet()) {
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
				// 搜索设备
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
	
	private void loadSettings() {
		picAppdata.loadSettings();
		
	}
	
	private boolean isReceiverRegistered = false;

	/**
	 * Also called every refresh tick from handlertime, so the old receiver is unregistered before
	 * a new one is built, which keeps receivers from stacking.
	 */
	private void searchDevices() {
		// Add devices that are already paired

		getPairedDevices();

		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
		}
		// Register for bluetooth discovery and bonding broadcasts
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();

				// Each found device is merged into the settings list and the whole list is
				// refiltered straight away.
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Short.MIN_VALUE is kept as the RSSI when the broadcast carries none.
					int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI,
							Short.MIN_VALUE);
					if (device != null){
					LogCat.e("找到设备", "device-" + device.getName()+"-"+device.getAddress());
					addBluetoothDevice(device, rssi);
							fillDevicesView();
					}
				} else if (BluetoothDevice.ACTION_UUID.equals(action)) {
					// nothing to do
				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
						.equals(action)) {
					// nothing to do
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {
					// isContent makes the following empty-list message read "not found" instead of
					// "searching".
					stopScan();
					isContent = true;
					fillDevicesView();
				} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
					// nothing to do
				} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {// 用户操作配对动作
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					switch (device.getBondState()) {
					case BluetoothDevice.BOND_NONE:
                        LogCat.d("BlueToothTestActivity", "取消配对");
						break;
					case BluetoothDevice.BOND_BONDING:
                        LogCat.d("BlueToothTestActivity", "正在配对......");
						break;
					case BluetoothDevice.BOND_BONDED:
                        LogCat.d("BlueToothTestActivity", "完成配对");
						
						// The receiver sees bond changes for every device. isDialogOpen limits handling
						// to while this dialog is showing, and the name checks limit it to
						// supported devices.
						if (isDialogOpen) {
							connectedDeviceName = device.getName();
							connectedDeviceAddress = device.getAddress();
							// This branch uses the instance made in the constructor; a name found
							// in the stored type list starts the refresh timer and the register
							// request, otherwise a name containing the literal is saved locally,
							// and other devices are ignored.
							if (preference.getBluetoothInformation(
									NamingRule.BLUETOOTHTYPE).contains(
									connectedDeviceName)){
								searchList();
								new bluetoothBindingTask().execute();	// 请求后台服务
							}
							else{
								if(device.getName().contains("RBP1702010169")){
									saveMaiboboDevice();
								}
								
							}
						}
						
						break;
					}
				}
			}
		};

		actionFoundFilter = new IntentFilter();
		actionFoundFilter
				.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		actionFoundFilter.addAction(BluetoothDevice.ACTION_FOUND);
		actionFoundFilter
				.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		actionFoundFilter
				.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		actionFoundFilter.addAction(BluetoothDevice.ACTION_UUID);
		actionFoundFilter
				.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		actionFoundFilter.setPriority(Integer.MAX_VALUE);
		// Registered on the context passed in, which is the one dismiss unregisters from.
		context.registerReceiver(broadcastReceiver, actionFoundFilter);

		isReceiverRegistered = true;
	}

	/**
	 * Saved bound devices are added first from their stored addresses, then the system's bonded
	 * set, each with RSSI -1; addBluetoothDevice matches by address, so a device in both sets is
	 * updated rather than added twice.
	 */
	private void getPairedDevices() {
		Set<BluetoothDevice> pairedDevices = picAppdata.getBondedDevices();
		
		
		if (devices.size() > 0){
			for (BluetoothInformationHttp http : devices)
				addBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(http.getDeviceaddress()), -1);
		}
		
		for (BluetoothDevice device : pairedDevices)
			addBluetoothDevice(device, -1);
		fillDevicesView();
	}

	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice device, int rssi) {
		String deviceId = null;
		try {
			deviceId = device.getAddress();
		} catch (Exception e) {
			Toast.makeText(
					context,
					String.format(
							context.getResources().getString(
									R.string.jkjc_error_adding_device),
							e.getMessage()), Toast.LENGTH_SHORT).show();
		}

		if (deviceId == null || deviceId.isEmpty())
			return;

		String emptyDeviceName = context.getResources().getString(
				R.string.jkjc_empty_device_name);

		for (DeviceData deviceData : picAppdata.getSettings().getDevices()) {
			// Prefixing with an empty string turns a null stored address into the text null
			// instead of throwing.
			String existingDeviceData = "" + deviceData.getAddress();
			if (existingDeviceData.equals(deviceId)) {
				deviceData.updateData(device, rssi, emptyDeviceName, bindlist);
				return;
			}
		}
		
		if (device.getName() != null && json.contains(device.getName())){
			DeviceData dataToAdd = new DeviceData(device, rssi,
					emptyDeviceName, bindlist);
			picAppdata.getSettings().getDevices().add(dataToAdd);
		}else if (emptyDeviceName != null && json.contains(emptyDeviceName)){
			DeviceData dataToAdd = new DeviceData(device, rssi,
					emptyDeviceName, bindlist);
			picAppdata.getSettings().getDevices().add(dataToAdd);
		}else if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("RBP1702010169")){
			DeviceData dataToAdd = new DeviceData(device, rssi,
					emptyDeviceName, bindlist);
			picAppdata.getSettings().getDevices().add(dataToAdd);
		}
		// Reached only for new devices, since updates return above.
		if (picAppdata.collectDevicesStat)
			picAppdata.serializeDevices();

	}
		/**
		 * Pairing runs through ClsUtils by reflection; failures are only printed, and a bond that
		 * does succeed is reported later through ACTION_BOND_STATE_CHANGED.
		 */
		public  void Bingding(BluetoothDevice device){
			try {
				ClsUtils.createBond(device.getClass(), device);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 
		}

	@SuppressLint("NewApi")
	private void fillDevicesView() {
		filtered = new ArrayList<DeviceData>();
		blueloadlist = new ArrayList<String>();
		for (DeviceData deviceData : picAppdata.getSettings().getDevices()) {
			if (needAddToFiltered(deviceData)) {
				String deviceDataName = "" + deviceData.getName();
				if (searchFilter == null
						|| searchFilter.isEmpty()
						|| deviceDataName.toLowerCase().contains(
								searchFilter.toLowerCase())) {

					if (picAppdata.showNoServicesDevices) {
						
						// With showNoServicesDevices set, type-listed names are shown; a positive
						// bluetoothType then requires a matching dvtype even for bound devices,
						// while type 0 hides devices already bound.
						if(json.contains(deviceDataName)){
							if (bluetoothType > 0){
								if (bluetoothType == deviceData.getDvtype()){
									filtered.add(deviceData);
								}
							}else if (!devicesJson.contains(deviceData.getAddress()))
								filtered.add(deviceData);
						}
						else if (deviceData.getName().contains("RBP1702010169")){
							// The type condition passes only for bluetoothType 0 or 1, since the
							// second part reduces to bluetoothType == 1.
							if (!devicesJson.contains(deviceData.getAddress()) && (bluetoothType == 0 || (bluetoothType > 0 && bluetoothType == 1))){
								filtered.add(deviceData);
							}
						}
						
					
					} else {
						
						// Without showNoServicesDevices only devices reporting UUIDs appear, and
						// then only if their name is type-listed or they are already bound.
						boolean isAdd = deviceData.getUuids().size() > 0;
						if (isAdd){
						
							if (json.contains(deviceDataName)){
								filtered.add(deviceData);
							}else{
								if (devicesJson.contains(deviceData.getAddress()))
									filtered.add(deviceData);
							}
						}
					}
				}
				blueloadlist.add(deviceData.getAddress());
			}
		}

		adapter.addData(filtered);
		
		// Empty-list text, in order: a finished scan shows not found once, a requested scan shows
		// searching, otherwise the bind count is shown, e.g. with bluetoothType 0 and two stored
		// records it reads 您已绑定2个 followed by the type name.
		if (filtered.size() == 0){
			content.setVisibility(View.VISIBLE);
			if (isContent){
				isContent = false;
				content.setText("未找到附近开启的蓝牙设备...");
			} else {
				if (isFirst){
					content.setText("正在搜索附近的蓝牙设备...");
				} else {
					if (getBindCount() > 0){
						content.setText("您已绑定" + getBindCount() + "个" + Utils.getBluetoothName(bluetoothType) + "设备,可以搜索绑定更多设备哦");
					} else {
						content.setText("您还未绑定" + Utils.getBluetoothName(bluetoothType) + "设备哦,请搜索绑定设备...");
					}
				}
			} 
		} else {
			content.setVisibility(View.GONE);
		}
		picAppdata.saveSettings();
 
		
	}

	/**
	 * Reads the preference afresh rather than the devices field; with bluetoothType 2 only records
	 * whose dvtype is the text "2" count, and with 0 every record counts; missing JSON gives 0.
	 */
	private int getBindCount(){
		int i = 0;
		String json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		if (!TextUtils.isEmpty(json)){
			List<BluetoothInformationHttp> bindList = new Gson().fromJson(json, new TypeToken<List<BluetoothInformationHttp>>() {}.getType());
			if (bindList != null){
				if (bluetoothType > 0){
					for (BluetoothInformationHttp informationHttp : bindList){
						if (informationHttp.getDvtype().equals("" + bluetoothType)){
							i ++;
						}

					}
				}else
					i = bindList.size();
			}
		}
		
		return i;
	}
	/**
	 * Since && binds tighter than ||, each major device class is checked
	 * with its own flag, and showOther lets every device through.
	 */
	private boolean needAddToFiltered(DeviceData deviceData) {

		return deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO
				&& picAppdata.showAudioVideo
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER
				&& picAppdata.showComputer
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH
				&& picAppdata.showHealth
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
				&& picAppdata.showImaging
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC
				&& picAppdata.showMisc
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING
				&& picAppdata.showNetworking
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL
				&& picAppdata.showPeripheral
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE
				&& picAppdata.showPhone
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY
				&& picAppdata.showToy
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED
				&& picAppdata.showUncategorized || picAppdata.showOther;
	
	}

	private String searchFilter = "";

	/**
	 * Acts as a toggle: during discovery it cancels and restores the idle panel, otherwise it
	 * starts discovery, whose results arrive as ACTION_FOUND broadcasts, and shows the scanning
	 * panel.
	 */
	private void scanForDevices() {
		if (picAppdata.getAdapter().isDiscovering()) {
			picAppdata.getAdapter().cancelDiscovery();
			stopScan();
		} else {
			picAppdata.getAdapter().startDiscovery();
			Meters.discover(context);	// 开发主机上由替身设备应答搜索；真机上不做任何事
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
		}

	}
	
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {

		@Override
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) // 此方法在ui线程运行
		{
			switch (msg.what) {
			case 1:

				switch (msg.arg1) {
				case 1:
					Toast.makeText(context,
							"正在与" + connectedDeviceName + "进行绑定", Toast.LENGTH_LONG).show();
					break;
				case 2:
					searchList();
					break;
				default:
					break;
				}
				break;

			}// end switch

		}
	};
	
	/**
	 * Loop condition for ThreadShow; searchList sets it, and both handlertime and dismiss clear
	 * it.
	 */
	public boolean flag = true;
	Handler handlertime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. Calling searchDevices unregisters the old receiver and
			// builds and registers a new one.
			if (msg.what == 1) {
				// Each tick clears flag, so after its 6000 ms sleep the loop ends unless
				// searchList has set flag again, giving one refresh per request.
				flag = false;
				// 更新页面信息
				searchDevices();
			}
		}
	};
	

	private Thread thread;

	/**
	 * With a thread already held it only sets flag; a new thread is started only when the field is
	 * null, which dismiss restores only for a thread that is still running.
	 */
	public void searchList() {
		if (thread != null)
			flag = true;
		else {
			flag = true;
			thread = new Thread(new ThreadShow());
			thread.start();
		}
	}
	
	/**
	 * Posts what 1 to handlertime, then sleeps 6000 ms; any exception, including an interrupt, is
	 * printed and the loop checks flag again.
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			while (flag) {
				try {
					Message msg = new Message();
					msg.what = 1;
					handlertime.sendMessage(msg);
					Thread.sleep(6000l);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	@Override
	public void onBluetoothRegisterDataBack(String data) {
		if (data != null) {
			dismiss();
			load = new BluetoothDictionaryLoad();
			load.onCreate(context, this);
		}
	}
	
	/**
	 * Sends the register call with the device id, the chosen name and address, and handles the
	 * reply on the main thread.
	 */
	class bluetoothBindingTask extends AsyncTask<Void, Object, PageList<LoginUser>> {
             
           
           @Override
           protected void onPreExecute() {
                 
           }
           
           @Override
           protected PageList<LoginUser> doInBackground(Void... params) {
        	   PageList<LoginUser> mList = new PageList<LoginUser>();
        	   mList.setData(new LoginUser());
        	   mList = (PageList<LoginUser>) HttpApi
							.getInstance()
							.returnJson(
									mList,
                                            "ecard.sem.device.register",
                                            new DallavanNameValuePair("devicesn",  deviceid),
                                            new DallavanNameValuePair("btname", connectedDeviceName),
                                            new DallavanNameValuePair("btaddr", connectedDeviceAddress == null ? "" : connectedDeviceAddress)
                                            );
                 return mList;
           }
           
           @Override
           protected void onPostExecute(PageList<LoginUser> result) {
                 // statue 1 with contentJson parses a list of registration options: more than one
                 // opens BluetoothRegisterDialog for a choice, and an unparsable list shows
                 // unknown device. Without contentJson, error code 0 counts as success and moves
                 // on to the dictionary load, a code containing 403 asks for platform
                 // registration, and other codes show the server message.
                 if (result != null) {
                	 if (result.statue == 1){
	                		if (result.contentJson != null){
	                		 
	 							List<BluetoothRegisterHttp> bluetoothRegisterHttpList = new Gson().fromJson(result.contentJson, new TypeToken<List<BluetoothRegisterHttp>>() {}.getType());
	                			 
	                			if (bluetoothRegisterHttpList != null){
	                				if (bluetoothRegisterHttpList.size() == 1){
	                				
	                				}
	                				else if (bluetoothRegisterHttpList.size() > 1){
	                						BluetoothRegisterDialog register = new BluetoothRegisterDialog(context, bluetoothRegisterHttpList,connectedDeviceName, connectedDeviceAddress, BluetoothBindingDialog.this);
		                					register.show();
	                				}
	 							}else
	 								Toast.makeText(context, "未知设备", Toast.LENGTH_SHORT).show();
                        }else{
                        	 ErrorMessage errorMessage = new Gson().fromJson(result.errorJson, new TypeToken<ErrorMessage>() {}.getType());
                			if (errorMessage != null){
                				if (errorMessage.getCode().equals("0")){
                					dismiss();
                					load = new BluetoothDictionaryLoad();
                					load.onCreate(context, BluetoothBindingDialog.this);
                				} else if (errorMessage.getCode().contains("403"))
                					Toast.makeText(context, "该设备未在平台注册,请先前往平台注册后再次绑定", Toast.LENGTH_SHORT).show();
                				else
                					Toast.makeText(context,  errorMessage.getMsg(), Toast.LENGTH_SHORT).show();
                			}
                			else
                				Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
                        }
                	 }else {
                         Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
                 }
                 }else {
                         Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
                 }
                    
           }
     }
	 
	 BluetoothDevice connectedDevice;
	BluetoothDictionaryLoad load;
	
	/**
	 * Bound-device records, loaded in setData and appended by saveMaiboboDevice; getPairedDevices
	 * lists each one.
	 */
	List<BluetoothInformationHttp> devices = new ArrayList<BluetoothInformationHttp>(); 
	@Override
	public void onBlueToothReturnCode(String data) {

		if (mcallback != null)
			mcallback.onBlueToothBindCode(0, data);
	}
	/**
	 * Creates a connector for the address and attaches mHandler before connect, so connection
	 * messages reach it from the start.
	 */
	private void bingdingCallback(BluetoothDevice device) {
		picAppdata.createConnector(device.getAddress());
		picAppdata.getConnector().getHandlers().add(mHandler);
		picAppdata.getConnector().connect();

	}

}
