/*
 * Shows a dialog listing the Bluetooth devices recorded as bound in preferences and lets the user
 * unbind one. On create it reads the cached device JSON, then, if the network is up and Bluetooth
 * is on, merges the cached addresses and the phone's bonded devices into the shared device
 * settings. It lists only those whose address appears in that JSON. Tapping a row either unbinds
 * locally or first sends an unregister request in an AsyncTask. On success it may remove the OS
 * bond, drops the entry from the cache, saves it and rebuilds the list. unbindStarted, set when
 * the request starts, makes dismiss call the listener's onReturn.
 */
package com.selverio.midefen.equipment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.ClsUtils;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 解除蓝牙绑定对话框
 */
@SuppressLint("DefaultLocale")
public class BluetoothRemoreBindingDialog extends Dialog implements
	android.view.View.OnClickListener,AdapterView.OnItemClickListener {
	private Preference preferences;
	private Context context;
	private String deviceid;
	LinearLayout layout1;
	private TextView isbooms;
	private ListView listview;
	RelativeLayout layout2;
	private PicAppData picAppdata;
	DevicesRowAdapter adapter;
	DeviceData device;
	private ArrayList<DeviceData> filtered;
	private TextView content;
	/**
	 * Address of the row last tapped; the unregister task sends it as btaddr and removeData
	 * matches against the selected device.
	 */
	private String connectedDeviceAddress = null;												//蓝牙地址
	/**
	 * Raw cached device JSON; fillDevicesView keeps a row only if its address occurs as a
	 * substring of this text, and removeData rewrites it after an unbind.
	 */
	String json="";
	/**
	 * Passed to every DeviceData created or updated in addBluetoothDevice.
	 */
	List<BindModel> bindlist = new ArrayList<BindModel>();
	List<BluetoothInformationHttp> infolist=new ArrayList<BluetoothInformationHttp>();	//获取已绑定设备
	onBluetoothRemoreBindingBack mcallback;
	BluetoothRemoveTask removeTask;
	View xian;
	public BluetoothRemoreBindingDialog(Context context,
			onBluetoothRemoreBindingBack back) {
		super(context, R.style.jkjc_alertDialogTheme2);
		this.context =  context;
		// Sent as devicesn with each unregister request.
		deviceid = Utils.getSysDeviceId(context);
		this.mcallback=back;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jkjc_bluetooth_remove_binding_list);
		picAppdata = new PicAppData(context);
		preferences = new Preference(context);
		// Order matters: setData fills json and infolist, and findView binds the views, before
		// findBluethoot reads both.
		setData();								//Pass值
		findView();								//绑定View
		findBluethoot();						//加载蓝牙信息

	}

	/**
	 * 加载已配对Devices .
	 */
	private void setData() {
		json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		if(json!=null&&!json.equals("")){
			// Both lists are parsed only when the device JSON is non-empty; otherwise they stay
			// empty, so no cached entry is merged and every row fails the substring test, leaving
			// the empty-list message.
			bindlist = new Gson().fromJson(preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE), new TypeToken<List<BindModel>>() {}.getType());
			infolist= new Gson().fromJson(json, new TypeToken<List<BluetoothInformationHttp>>(){}.getType());
		}else {
			Toast.makeText(context,"未在平台找到你所绑定的设备",Toast.LENGTH_LONG).show();
		}
	}

	private void findView() {
		listview = (ListView) findViewById(R.id.listview);
		isbooms = (TextView) findViewById(R.id.isbooms);
		content = (TextView) findViewById(R.id.content);
		xian = findViewById(R.id.xian);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(this);
		layout1.setOnClickListener(this);
		listview.setOnItemClickListener(this);

		adapter = new DevicesRowAdapter(context, picAppdata);
		listview.setAdapter(adapter);
	}

	/**
	 * 加载蓝牙
	 */
	private void findBluethoot() {
		// Either no network or Bluetooth off hides layout1 and the divider and shows a message
		// instead of loading anything.
		if (isNet()) {
			if (!picAppdata.getAdapter().isEnabled()) {
				isbooms.setText("您的设备未开启蓝牙...");
				isbooms.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				xian.setVisibility(View.GONE);
			}else {
				layout1.setVisibility(View.VISIBLE);
				xian.setVisibility(View.VISIBLE);
				loadSettings();
				getPairedDevices();
			}
		} else {
			isbooms.setText("您的设备未开启网络...");
			isbooms.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
		}
	}
	/**
	 * Reset on show and set by BluetoothRemoveTask.onPreExecute; dismiss reports onReturn at most
	 * once per server request.
	 */
	private boolean unbindStarted=false;
	@Override
	public void show() {
		super.show();
		unbindStarted=false;
	}
	@Override
	public void dismiss() {
		super.dismiss();
		// Dismissing also stops discovery and disconnects through the shared PicAppdata.
		picAppdata.cancelDiscovery();
		picAppdata.disconnect();
		if(unbindStarted){
			unbindStarted=false;
			if(mcallback!=null)
			mcallback.onReturn();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Switches to layout2 while the unbind runs; onPostExecute or a click on layout2 restores
		// layout1.
		removeDismis();
		// filtered is the list last given to the adapter, so the position indexes it directly.
		device = filtered.get(position);
		connectedDeviceAddress=device.getAddress();
		// Names containing this fixed text skip the server request and are removed locally only.
		if(device.getName().contains("RBP1702010169")){
			removeBluetooth();
		}else {
			//解绑
			removeTask=new BluetoothRemoveTask();
			removeTask.execute();
		}
	};

	//删除已配对Bluetooth
	private void removeBluetooth() {
		// Type 0 skips removeBond and only updates the cache.
		if(device.getType()==0){
			removeData();
		}else {
			try {
				// A false result or an exception shows the failure toast and leaves the cache
				// unchanged.
				if(ClsUtils.removeBond(device.getbDevice().getClass(), device.getbDevice())){
					Toast.makeText(context,"解除成功",Toast.LENGTH_LONG).show();
					removeData();
				}else{
					Toast.makeText(context,"解除失败",Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context,"解除失败",Toast.LENGTH_LONG).show();
			}
		}
	}

	private void removeData() {
		// Keeps every cached entry whose address differs from the selected device; e.g. three
		// entries with one match leaves two, and duplicates of that address are all dropped.
		List<BluetoothInformationHttp> list=new ArrayList<BluetoothInformationHttp>();
		for(BluetoothInformationHttp in:infolist){
			if(!in.getDeviceaddress().equals(device.getAddress())){
				list.add(in);
			}
		}
		infolist.clear();
		infolist.addAll(list);
		json= new Gson().toJson(infolist);									//Devices设备
		try {
			// A failed save is only logged; the list is still rebuilt from the in-memory data.
			preferences.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, json);				//保存解除绑定后数据
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rerunning the full load recreates filtered and refreshes the adapter.
		findBluethoot();
	}
	/**
	 * 将bind为"0"的设备加入列表
	 */
	private void addData() {
		// The last entry with bind "0" wins; it is appended as a bare row with btcode as name,
		// even if no settings device has that address.
		boolean found=false;
		BluetoothInformationHttp unpaired=new BluetoothInformationHttp();
		for(BluetoothInformationHttp model:infolist) {
			if (model.getBind().equals("0")) {
				unpaired=model;
				found=true;
			}
		}
		if(found){
			DeviceData devicedata = new DeviceData();
			if (unpaired.getBtcode() != null)
				devicedata.setName(unpaired.getBtcode());
			if (unpaired.getDeviceaddress() != null)
				devicedata.setAddress(unpaired.getDeviceaddress());
			// filtered must already exist, so this only runs from fillDevicesView after the list
			// is recreated.
			filtered.add(devicedata);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout1) {
			dismiss();
		} else if(v.getId() == R.id.layout2){
			removeShow();
		}
	}
	private void removeShow() {
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.GONE);
	}

	private void removeDismis() {
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.VISIBLE);
	}

	/**
	 * 蓝牙信息.
	 */
	private void loadSettings() {
		picAppdata.loadSettings();
	}
	/**
	 * 在ListView显示Bluetooth
	 */
	private void getPairedDevices() {
		Set<BluetoothDevice> pairedDevices;
		pairedDevices = picAppdata.getBondedDevices();
			// Cached addresses are merged first, then the phone's bonded devices;
			// addBluetoothDevice updates rather than duplicates an address seen twice.
			if(infolist.size()>0){					//平台所返回的数据
				Log.e("infolist",infolist.size()+"infolist");
				Log.e("infolist",json+"333");
				for(BluetoothInformationHttp in:infolist){
					addBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(in.getDeviceaddress()),-1);
				}
			}
			for (BluetoothDevice device : pairedDevices) {				//手机上显示的数据
				addBluetoothDevice(device, -1);
			}
		fillDevicesView();
	}


	private List<String> blueloadlist = new ArrayList<String>();
	private String searchFilter = "";
	//ListView数据展示
	@SuppressLint({"NewApi", "DefaultLocale"})
	private void fillDevicesView() {
		// Both lists are recreated on every rebuild, so rows from a previous load do not linger.
		filtered = new ArrayList<DeviceData>();
		blueloadlist=new ArrayList<String>();
		for (DeviceData item : picAppdata.getSettings().getDevices()) {
			// Concatenation turns a null address into the text "null" instead of throwing.
			String name = "" + item.getAddress();
				// searchFilter is never changed in this class, so this test always passes.
				if (searchFilter == null || searchFilter.isEmpty()
						|| name.toLowerCase().contains(searchFilter.toLowerCase())) {
					// When showNoServicesDevices is false a device also needs at least one UUID to
					// be listed.
					if(picAppdata.showNoServicesDevices) {
						if(json.contains(name)){					//只显示平台已绑定的设备
							filtered.add(item);
						}
					} else {
						if (item.getUuids().size() > 0) {
							if(json.contains(name)){
								filtered.add(item);
							}
						}
					}
				}
			// Every settings device is recorded here, listed or not.
			blueloadlist.add(item.getAddress());
		}
		addData();
		if(filtered.size()==0){
			content.setText("你的设备未绑定蓝牙..");
			content.setVisibility(View.VISIBLE);
		}else {
			content.setVisibility(View.GONE);
		}
		adapter.addData(filtered);
		// Persists the shared settings, including devices added by addBluetoothDevice.
		picAppdata.saveSettings();
	}
	//在设备列表中添加或更新设备
	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice device, int rssi) {
		String deviceAddress = null;
		try {
			deviceAddress = device.getAddress();
		} catch (Exception e) {
			Toast.makeText(context,
					String.format(context.getResources().getString(R.string.jkjc_error_adding_device),
							e.getMessage()), Toast.LENGTH_SHORT).show();
		}
		// A null address (from the caught exception) or an empty one adds nothing.
		if (deviceAddress != null && !deviceAddress.isEmpty()) {
			String emptyName = context.getResources().getString(R.string.jkjc_empty_device_name);
			for (DeviceData item : picAppdata.getSettings().getDevices()) {
				String address = "" + item.getAddress();
				// A matching address updates the existing entry in place and returns; otherwise a
				// new entry is appended and serialized when collectDevicesStat is set.
				if (address.equals(deviceAddress)) {
					item.updateData(device, rssi, emptyName, bindlist);
					return;
				}
			}
			DeviceData dataToAdd = new DeviceData(device, rssi, emptyName, bindlist);
			picAppdata.getSettings().getDevices().add(dataToAdd);
			if(picAppdata.collectDevicesStat)
				picAppdata.serializeDevices();
		}
	}
	/**
	 * 判断是否联网
	 */
	private boolean isNet() {
		// Counts as online if either check passes.
		return SystemUtils.isNetworkAvailable(context)
				|| SystemUtils.isWifiNetWork(context);
	}

	/**
	 * 解除绑定Listener.
	 */
	public interface onBluetoothRemoreBindingBack {
		void onReturn();
	}

	/**
	 * 解除绑定
	 */
	class BluetoothRemoveTask extends AsyncTask<String, Object, PageList<LoginUser>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request, so dismiss will report onReturn even if
			// the request fails.
			unbindStarted=true;
		}

		@Override
		protected PageList<LoginUser> doInBackground(String... arg0) {
			PageList<LoginUser> mList = new PageList<LoginUser>();
			mList.setData(new LoginUser());
			// Posts the unregister call with the tapped address and this phone's device id.
			return (PageList<LoginUser>) HttpApi.getInstance().returnJson(mList,"ecard.sem.device.unregister",new DallavanNameValuePair("btaddr",connectedDeviceAddress),new DallavanNameValuePair("devicesn",deviceid));
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			removeShow();
			if (result != null) {
				// statue 1 with no contentJson is read as an error object whose code "0" means
				// success; statue 1 with contentJson does nothing, and other values show a network
				// error.
				if(result.statue==1){
					if (result.contentJson == null) {
						ErrorMessage errorMessage=new Gson().fromJson(result.errorJson, new TypeToken<ErrorMessage>(){}.getType());
						if(errorMessage!=null&&errorMessage.getCode().equals("0")){
							removeBluetooth();
						}else{
							Toast.makeText(context,"",Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					Toast.makeText(context,"网络请求错误",Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(context,"网络请求错误",Toast.LENGTH_SHORT).show();
			}
		}
	}
}
