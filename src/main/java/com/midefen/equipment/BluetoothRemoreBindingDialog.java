/*
 * A dialog that lists the Bluetooth devices recorded as bound on the platform and lets the user
 * unbind one. On creation it reads the stored platform entries as JSON from preferences. If the
 * network and Bluetooth are both on, it merges those addresses and the phone's bonded devices into
 * the device list kept by picAppdata, keeps the devices whose address appears in the stored JSON,
 * and shows them. Tapping a row either unpairs locally or first sends an unregister request to the
 * server; a successful unbind removes the stored entry and rebuilds the list. Closing the dialog
 * calls the caller back only if a server unbind was started since the last show().
 */
package com.midefen.equipment;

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
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.preference.Preference;
import com.midefen.utils.ClsUtils;
import com.midefen.utils.NamingRule;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressLint("DefaultLocale")
public class BluetoothRemoreBindingDialog extends Dialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Notified from dismiss() only, and only when a server unbind request has been started.
	 */
	onBluetoothRemoreBindingBack mcallback;
	private ListView listview;
	private PicAppData picAppdata;
	/**
	 * Set in onItemClick before BluetoothRemoveTask runs, because the background request reads it
	 * as the btaddr parameter.
	 */
	private String connectedDeviceAddress = null;
	View xian;
	private TextView isbooms,content;
	RelativeLayout layout2;
	LinearLayout layout1;
	private String deviceid;
	private Preference preferences;
	/**
	 * Raw stored JSON of platform entries; fillDevicesView tests each address with a plain
	 * substring match against it, so removeData rewrites it whenever an entry is dropped.
	 */
	String json = "";
	List<BindModel> bindlist = new ArrayList<BindModel>();// 标识
	List<BluetoothInformationHttp> infolist = new ArrayList<BluetoothInformationHttp>();// 存在的数据
	private List<String> blueloadlist = new ArrayList<String>();// 已经存在数组
	DeviceData device;
	BluetoothRemoveTask removeTask;// 设备解绑
	DevicesRowAdapter adapter;// listview的适配器
	/**
	 * Rebuilt on every fillDevicesView call and handed to the adapter, so its indexes match the
	 * list rows that onItemClick reads by position.
	 */
	private ArrayList<DeviceData> filtered;
	/**
	 * When non-empty, only devices whose address contains it, ignoring case, stay in the list.
	 */
	private String searchFilter = "";// 数据查询
	private Context context;
	/**
	 * Set when an unbind task starts and cleared by show() and dismiss(); it decides whether
	 * dismiss() fires the callback.
	 */
	private boolean unbindStarted = false;
	public BluetoothRemoreBindingDialog(Context context,
			onBluetoothRemoreBindingBack callback) {
		super(context, R.style.alertDialogTheme2);// (界面美化)；
		this.context = context;
		// Sent as devicesn in the unregister request.
		deviceid = Utils.getSysDeviceId(context);
		mcallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_remove_binding_list);
		picAppdata = new PicAppData(context);
		preferences = new Preference(context);
		setData();
		findView();
		findBluethoot();

	}

	/**
	 * Both lists are parsed only when the BLUETOOTHDEVICE entry is non-empty; otherwise they stay
	 * the empty lists from the field initialisers and a toast is shown.
	 */
	private void setData() {
		json = preferences
				.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		if (json != null && !json.equals("")) {
			bindlist = new Gson().fromJson(
					preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE),
					new TypeToken<List<BindModel>>() {
					}.getType());
			infolist = new Gson().fromJson(json,
					new TypeToken<List<BluetoothInformationHttp>>() {
					}.getType());
		} else {
			Toast.makeText(context, "未在平台找到你所绑定的设备", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Must run before findBluethoot, which writes to isbooms, layout1, xian and the adapter.
	 */
	private void findView() {
		this.listview = (ListView) findViewById(R.id.listview);// 默认布局内
		this.isbooms = (TextView) findViewById(R.id.isbooms);
		this.content = (TextView) findViewById(R.id.content);
		xian = findViewById(R.id.xian);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(this);
		layout1.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		this.adapter = new DevicesRowAdapter(context, picAppdata);
		listview.setAdapter(adapter);

	}

	/**
	 * 查询蓝牙，进行查询
	 */
	private void findBluethoot() {
		// Network is checked before Bluetooth; if either is off, the message goes in isbooms, the
		// list area is hidden and no devices are loaded.
		if (isNet()) {
			if (!picAppdata.getAdapter().isEnabled()) {
				isbooms.setText("您的设备未开启蓝牙...");
				isbooms.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				xian.setVisibility(View.GONE);
			} else {
				layout1.setVisibility(View.VISIBLE);
				xian.setVisibility(View.VISIBLE);
				// Settings must be loaded first, because the next step reads and adds to
				// picAppdata.getSettings().getDevices().
				loadSettings();// 查询
				getPairedDevices();// 获取已配对的设备
			}
		} else {
			isbooms.setText("您的设备未开启网络...");
			isbooms.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
		}

	}

	public static interface onBluetoothRemoreBindingBack {
		public void onReturn();
	}

	@Override
	public void show() {
		super.show();
		unbindStarted = false;
	}

	/**
	 * The flag is cleared before the callback runs, so one unbind fires onReturn at most once per
	 * show().
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		picAppdata.cancelDiscovery();// 取消蓝牙搜索
		picAppdata.disconnect();
		if (unbindStarted) {
			unbindStarted = false;
			if (mcallback != null) {
				mcallback.onReturn();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Switches to the unbinding layout; on the server path onPostExecute switches back.
		removeDismis();// 显示解绑中的布局
		device = filtered.get(position);
		connectedDeviceAddress = device.getAddress();// 获取蓝牙地址

		// Devices whose name contains this literal skip the server request and are unpaired
		// locally right away.
		if (device.getName().contains("RBP1702010169")) {
			removeBluetooth();// 删除当前蓝牙的服务
		} else {
			removeTask = new BluetoothRemoveTask();
			removeTask.execute();

		}
	}

	private void removeBluetooth() {
		// Type 0 devices skip unpairing and only lose their stored entry; for other devices the
		// entry is dropped only when removeBond returns true, and a false result or an exception
		// leaves it in place.
		if (device.getType() == 0) {
			removeData();
		} else {
			try {
				if (ClsUtils.removeBond(device.getbDevice().getClass(),
						device.getbDevice())) {// 解除配对
					Toast.makeText(context, "解除成功", Toast.LENGTH_LONG).show();
					removeData();
				} else {
					Toast.makeText(context, "解除失败", Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "解除失败", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Keeps every stored entry whose address differs from the chosen device; with three entries
	 * and one match, two are saved. It then reruns findBluethoot, which rebuilds the list from the
	 * new JSON so the device drops out. A failed save is only logged.
	 */
	private void removeData() {
		List<BluetoothInformationHttp> list = new ArrayList<BluetoothInformationHttp>();
		for (BluetoothInformationHttp info : infolist) {
			if (!info.getDeviceaddress().equals(device.getAddress())) {
				list.add(info);
			}
		}
		infolist.clear();// 清空已有数据
		infolist.addAll(list);// 添加现有数据
		json = new Gson().toJson(infolist);// 存入当前数据
		try {
			preferences.setBluetoothInformation(
					NamingRule.BLUETOOTHDEVICE, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		findBluethoot();// 删除了数据再进行查询一次
	}

	/**
	 * 添加一个未添加的设备
	 */
	private void addData() {
		// Looks for platform entries with bind "0"; if several exist the last one wins. It is
		// appended after filtering, so it skips the JSON and UUID tests and carries only a name
		// (btcode) and an address.
		BluetoothInformationHttp unpaired = new BluetoothInformationHttp();
		boolean found = false;
		for (BluetoothInformationHttp info : infolist) {
			if (info.getBind().equals("0")) {
				unpaired = info;
				found = true;
			}
		}
		if (found) {
			DeviceData devicedata = new DeviceData();
			if (unpaired.getBtcode() != null) {
				devicedata.setName(unpaired.getBtcode());
			}
			if (unpaired.getDeviceaddress() != null) {
				devicedata.setAddress(unpaired.getDeviceaddress());
			}
			filtered.add(devicedata);
		}
	}

	@Override
	public void onClick(View v) {
		// layout1 closes the dialog; layout2 goes back from the unbinding view to the list.
		if (v.getId() == R.id.layout1) {
			dismiss();
		} else if (v.getId() == R.id.layout2) {
			removeShow();
		}
	}

	/**
	 * 恢复列表布局，隐藏解绑中的布局
	 */
	private void removeShow() {
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.GONE);
	}

	/**
	 * 隐藏列表布局，显示解绑中的布局
	 */
	private void removeDismis() {
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.VISIBLE);  
	}

	/**
	 * 数据加载设备
	 */
	private void loadSettings() {
		picAppdata.loadSettings();
	}

	/**
	 * 更新已经配对了的设备
	 */
	private void getPairedDevices() {
		// 获取已经配对的设备
		Set<BluetoothDevice> pairedDevices = picAppdata.getBondedDevices();
		// 先添加平台上已绑定的设备
		if (infolist.size() > 0) {
			// Platform addresses are added before bonded devices; addBluetoothDevice matches by
			// address, so a device in both sets is updated rather than listed twice, and every
			// entry gets rssi -1.
			Log.e("infolist", infolist.size() + "infolist");
			Log.e("infolist", json + "333");
			for (BluetoothInformationHttp http : infolist) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(http
						.getDeviceaddress());
				addBluetoothDevice(device, -1);
			}
		}

		// 添加已经配对的设备
		for (BluetoothDevice device : pairedDevices) {
			addBluetoothDevice(device, -1);
		}
		// 填充设备列表
		fillDevicesView();
	}

	/**
	 * 填充设备列表
	 */
	@SuppressLint({ "NewApi", "DefaultLocale" })
	private void fillDevicesView() {
		// Each call builds fresh lists. A device is kept when its address occurs in json and,
		// unless showNoServicesDevices is set, it reports at least one UUID; blueloadlist collects
		// every address whether kept or not.
		filtered = new ArrayList<DeviceData>();
		blueloadlist = new ArrayList<String>();
		for (DeviceData item : picAppdata.getSettings().getDevices()) {
			// Prefixing "" turns a null address into the text "null", so the toLowerCase and
			// contains calls below cannot throw.
			String address = "" + item.getAddress();
			if (searchFilter != null && !searchFilter.isEmpty()
					&& !address.toLowerCase()
							.contains(searchFilter.toLowerCase())) {
			} else {
				if (picAppdata.showNoServicesDevices) {
					if (json.contains(address)) {
						filtered.add(item);
					}
				} else {
					if (item.getUuids().size() > 0) {
						if (json.contains(address)) {
							filtered.add(item);
						}
					}
				}
			}
			blueloadlist.add(item.getAddress());
		}
		addData();// 添加未配对到的设备
		if (filtered.size() == 0) {
			content.setText("你的设备未绑定蓝牙..");
			content.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.GONE);
		}
		// The merged device list is saved after the adapter is updated, so addresses added from
		// the platform persist.
		adapter.addData(filtered);// 更改数据
		// 保存设备
		picAppdata.saveSettings();
	}

	/**
	 * 添加蓝牙设备
	 * 
	 * @param device
	 * @param rssi
	 */
	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice device, int rssi) {
		// If reading the address fails, the error is shown and deviceAddress stays null, so
		// nothing is added.
		String deviceAddress = null;
		try {
			// 获取设备地址
			deviceAddress = device.getAddress();
		} catch (Exception e) {
			// 添加设备错误信息
			Toast.makeText(
					context,
					String.format(
							context.getResources().getString(
									R.string.error_adding_device),
							e.getMessage()), Toast.LENGTH_SHORT).show();
		}

		// 如果设备地址不空，添加该蓝牙
		if (deviceAddress != null && !deviceAddress.isEmpty()) {
			// Searches the stored devices linearly by address; a match is updated in place, and
			// otherwise a new DeviceData is appended and, when collectDevicesStat is set, the list
			// is serialized.
			boolean found = false;
			// 默认的设备名称
			String deviceName = context.getResources().getString(
					R.string.empty_device_name);
			// 遍历蓝牙设备列表
			for (DeviceData item : picAppdata.getSettings().getDevices()) {
				String address = "" + item.getAddress();
				if (address.equals(deviceAddress)) {
					found = true;
					// 更新设备
					item.updateData(device, rssi, deviceName, bindlist);
					break;
				}
			}

			// 添加设备
			if (!found) {
				// 保存设备
				DeviceData dataToAdd = new DeviceData(device, rssi, deviceName,
						bindlist);
				picAppdata.getSettings().getDevices().add(dataToAdd);
				// 如有必要，序列化设备
				if (picAppdata.collectDevicesStat) {
					picAppdata.serializeDevices();
				}
			}

		}

	}

	/**
	 * 是否联网
	 * 
	 * @return
	 */
	private boolean isNet() {
		// Either check passing counts as online.
		return SystemUtils.isNetworkAvailable(context)
				|| SystemUtils.isWifiNetWork(context);
	}

	/**
	 * Asks the server to unregister the chosen address for this phone, then unpairs locally on
	 * success.
	 */
	class BluetoothRemoveTask extends
			AsyncTask<String, Object, PageList<LoginUser>> {

		/**
		 * Runs on the UI thread before the request, so dismiss() will notify the caller even if
		 * the request then fails.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			unbindStarted = true;

		}

		@Override
		protected PageList<LoginUser> doInBackground(String... params) {
			PageList<LoginUser> mList = new PageList<LoginUser>();
			mList.setData(new LoginUser());

			// mList is the result template filled by returnJson; the call sends the btaddr and
			// devicesn pairs to the unregister method.
			return (PageList<LoginUser>) HttpApi.getInstance().returnJson(
					mList,
					"ecard.sem.device.unregister",
					new DallavanNameValuePair("btaddr",
							connectedDeviceAddress),
					new DallavanNameValuePair("devicesn", deviceid));
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			// The list layout comes back first. With statue 1 and no contentJson, errorJson is
			// parsed and code "0" means success; with statue 1 and contentJson present nothing
			// happens; any other status or a null result shows a network error.
			removeShow();// 恢复列表布局
			if (result != null) {
				if (result.statue == 1) {
					if (result.contentJson == null) {
						ErrorMessage errorMessage = new Gson().fromJson(
								result.errorJson,
								new TypeToken<ErrorMessage>() {
								}.getType());
						if (errorMessage != null
								&& errorMessage.getCode().equals("0")) {// 解绑成功
							removeBluetooth();// 删除当前蓝牙的服务
						} else {
							Toast.makeText(context, "", Toast.LENGTH_SHORT)
									.show();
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
}
