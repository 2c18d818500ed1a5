/*
 * Finds the registered Bluetooth device of one measurement type and opens a dialog for it, passing
 * the dialogs' JSON results to a callback. onCreate checks that the adapter is on and starts
 * BluetoothListReturns, which reports its device list through onBlueToothListBack. The addresses
 * go as a JSON array through BluetoothAddressTask to the ecard.sem.device.fetch request, and the
 * returned content JSON is cached in contentJson so later rounds skip the request.
 * interpretingData keeps entries whose dvtype equals bluetoothType and shows a choose dialog for
 * several, a connect dialog for one, or a toast for none. onDestroy dismisses the dialogs, cancels
 * the task and tears down the list helper.
 */
package com.midefen.abandon;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.midefen.DeviceData;
import com.midefen.equipment.AppProgressDialog;
import com.midefen.equipment.BluetoothChooseSurveryingDialog;
import com.midefen.equipment.BluetoothConnectDialog;
import com.midefen.equipment.BluetoothListReturns;
import com.midefen.http.DallavanNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.model.BluetoothInformationHttp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSurveying2 implements
		BluetoothConnectDialog.OnBluetoothConnectBack,
		BluetoothListReturns.OnBlueToothListBack,
		BluetoothChooseSurveryingDialog.OnBluetoothChooseBack {

	private Context context;
	/**
	 * Compared as a decimal string with each server entry's dvtype; 1 to 10 also have display
	 * names in getBluetoothName.
	 */
	private int bluetoothType;// 传递类型
	private String connectedDeviceName = "";
	private String connectedDeviceAddress="";
	int i = 0;

	public interface OnBluetoothSurveyingBack {
		public void onBluetoothSurveyingDataBack(String jsonMessage);
	}

	private OnBluetoothSurveyingBack mcallback;

	private List<DeviceData> deviceDatalist = new ArrayList<DeviceData>();
	private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>();
	private List<BluetoothInformationHttp> bluetoothInformationHttpEquipmentlist = new ArrayList<BluetoothInformationHttp>();

	public BluetoothSurveying2(Context context,
			OnBluetoothSurveyingBack mcallback, int number) {
		this.bluetoothType = number;
		this.context = context;
		this.mcallback = mcallback;
		bluetoothListReturns = new BluetoothListReturns(context, this);
		// Starts empty, so each new instance makes one network request before using a cached
		// answer.
		contentJson = "";
	}

	public void onCreate() {
		// When Bluetooth is off only a toast is shown and no scan starts; the caller must call
		// onCreate again.
		if (!(BluetoothAdapter.getDefaultAdapter().isEnabled())) {
			Toast.makeText(context, "请开启蓝牙设备", Toast.LENGTH_LONG).show();
		} else {
			if (bluetoothListReturns != null) {
				bluetoothListReturns.onCreate();
			} else {
				// Reached only after onDestroy cleared the helper, so the cache is dropped and the
				// list is fetched again.
				contentJson = "";
				bluetoothListReturns = new BluetoothListReturns(context, this);
				bluetoothListReturns.onCreate();
			}
		}
	}

	private String contentJson = "";
	private BluetoothListReturns bluetoothListReturns;
	private ConnectivityBluetoothDialog2 connectivityBluetoothDialog;
	private BluetoothChooseSurveryingDialog bluetoothChooseSurveryingDialog;
	private BluetoothConnectDialog bluetoothConnectDialog;

	public void onDestroy() {
		// Each resource is set to null after release, so a second onDestroy does nothing.
		if (connectivityBluetoothDialog != null) {
			connectivityBluetoothDialog.dismiss();
			connectivityBluetoothDialog = null;
		}
		if (bluetoothAddressTask != null) {
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no dialog opens
			// after teardown.
			bluetoothAddressTask.cancel(true);
			bluetoothAddressTask = null;
		}
		if (progressDialog != null) {
			progressDialog.stop();
			progressDialog = null;
		}
		if (bluetoothChooseSurveryingDialog != null) {
			bluetoothChooseSurveryingDialog.dismiss();
			bluetoothChooseSurveryingDialog = null;
		}
		if (bluetoothConnectDialog != null) {
			bluetoothConnectDialog.dismiss();
			bluetoothConnectDialog = null;
		}
		if (bluetoothListReturns != null) {
			bluetoothListReturns.onDestroy();
			bluetoothListReturns = null;
		}
	}

	/**
	 * 判断所有相关蓝牙
	 */
	private List<BluetoothInformationHttp> booleanEquipmentMeny(
			List<BluetoothInformationHttp> informationList) {
		// Keeps matching entries in server order, e.g. type 4 keeps entries whose dvtype is "4".
		List<BluetoothInformationHttp> bluetoothInformationHttpmoduleslist = new ArrayList<BluetoothInformationHttp>();
		for (BluetoothInformationHttp informationHttp : informationList) {
			if (informationHttp.getDvtype().equals(String.valueOf(bluetoothType))) {
				bluetoothInformationHttpmoduleslist.add(informationHttp);
			}
		}
		return bluetoothInformationHttpmoduleslist;
	}

	private String getBluetoothName(int bluetoothType) {
		// Fallback used when the server gives no model; a type outside 1 to 10 yields "".
		String name="";
		switch (bluetoothType) {
		case 1:
			name="血压";
			break;
		case 2:
			name="血糖";
			break;
		case 3:
			name="血氧";
			break;
		case 4:
			name="体重";
			break;
		case 5:
			name="体脂";
			break;
		case 6:
			name="腰围";
			break;
		case 7:
			name="身高";
			break;
		case 8:
			name="心电";
			break;
		case 9:
			name="计步器";
			break;
		case 10:
			name="身份证";
			break;
		}
		return name;
	}

	/**
	 * 解析数据
	 */
	private void interpretingData(String contentJson) {
		// The JSON is expected to be an array; a null or empty result ends in the last toast.
		bluetoothInformationHttplist = new Gson().fromJson(contentJson,
				new TypeToken<List<BluetoothInformationHttp>>() {
				}.getType());
		if (bluetoothInformationHttplist != null
				&& bluetoothInformationHttplist.size() > 0) {
			bluetoothInformationHttpEquipmentlist = new ArrayList<BluetoothInformationHttp>();// 收集所有相关蓝牙设备信息
			bluetoothInformationHttpEquipmentlist = booleanEquipmentMeny(bluetoothInformationHttplist);// 适配蓝牙字典
			if (bluetoothInformationHttpEquipmentlist != null) {
				// Several matches let the user pick one; exactly one goes straight to the connect
				// dialog; none gives a toast.
				if (bluetoothInformationHttpEquipmentlist.size() > 1) {
					bluetoothChooseSurveryingDialog = new BluetoothChooseSurveryingDialog(
							context, this, bluetoothInformationHttpEquipmentlist,
							bluetoothType);
					bluetoothChooseSurveryingDialog.show();
				} else if (bluetoothInformationHttpEquipmentlist.size() == 1) {
					connectedDeviceAddress = bluetoothInformationHttpEquipmentlist.get(0)
							.getDeviceaddress();
					connectedDeviceName = bluetoothInformationHttpEquipmentlist.get(0).getModel();
					// An empty model falls back to the type label, e.g. type 4 uses the weight
					// label.
					if (connectedDeviceName==null || "".equals(connectedDeviceName)) {
						connectedDeviceName = getBluetoothName(bluetoothType);
					}
					if (connectedDeviceAddress != null
							&& !"".equals(connectedDeviceAddress)) {
						// Address and name are kept in fields, and the dialog is given the type
						// and the device found.
						bluetoothConnectDialog = new BluetoothConnectDialog(
								context, this, bluetoothType, bluetoothInformationHttpEquipmentlist.get(0));
						bluetoothConnectDialog.show();
					} else {
						Toast.makeText(context, "未找到蓝牙设备型号", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(context, "您的设备未在设备平台注册",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "您的设备未在设备平台注册",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "未在蓝牙字典中找到你所绑定的蓝牙信息",
					Toast.LENGTH_SHORT).show();
		}
	}

	private List<String> bluetoothList;

	@Override
	public void onBlueToothListBack(List<DeviceData> dv) {
		// Only the addresses are sent to the server.
		bluetoothList = new ArrayList<String>();
		for (DeviceData d : dv) {
			bluetoothList.add(d.getAddress());
		}
		if (bluetoothList.size() > 0) {
			// A cached response is reused as is, so addresses found in this scan are not sent
			// again.
			if (contentJson != null && !contentJson.equals("")) {
				interpretingData(contentJson);
			}else{
				bluetoothAddressTask = new BluetoothAddressTask();
				// params[0] is the JSON array of addresses that doInBackground sends under the key
				// addrjson.
				bluetoothAddressTask.execute(new Gson().toJson(bluetoothList));
			}
		} else {
			Toast.makeText(context, "您未绑定蓝牙设备", Toast.LENGTH_SHORT).show();
		}
	}

	private AppProgressDialog progressDialog;
	private BluetoothAddressTask bluetoothAddressTask;

	class BluetoothAddressTask extends
			AsyncTask<String, Object, PageList<LoginUser>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An existing progress dialog is reused; onPostExecute stops and clears it.
			if (progressDialog == null) {
				progressDialog = new AppProgressDialog(context, "请稍候...");
			}
			progressDialog.start();
		}

		@Override
		protected PageList<LoginUser> doInBackground(String... params) {
			PageList<LoginUser> mList = new PageList<LoginUser>();
			mList.setData(new LoginUser());
			return (PageList<LoginUser>) HttpApi.getInstance().returnJson(mList,
					"ecard.sem.device.fetch",
					new DallavanNameValuePair("addrjson", params[0]));
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			if (progressDialog != null) {
				progressDialog.stop();
				progressDialog = null;
			}
			if (result != null) {
				// statue 1 with content caches and parses it; with only errorJson, a message is
				// shown just when the error code is "0".
				if (result.statue == 1) {
					if (result.contentJson != null) {
						contentJson = result.contentJson;
						interpretingData(result.contentJson);
					} else {
						ErrorMessage err = new Gson().fromJson(result.errorJson,
								new TypeToken<ErrorMessage>() {
								}.getType());
						if (err != null) {
							if (err.getCode().equals("0")) {
								Toast.makeText(context, err.getMsg(),
										Toast.LENGTH_SHORT).show();
							}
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
	public void onBluetoothChooseDataBack(String data) {
		// The choose dialog is dismissed only when a callback is set.
		if (mcallback != null) {
			mcallback.onBluetoothSurveyingDataBack(data);
			if (bluetoothChooseSurveryingDialog != null) {
				bluetoothChooseSurveryingDialog.dismiss();
			}
		}
	}

	@Override
	public void onBluetoothConnectDataBack(String data) {
		// The connect dialog stays open here; onDestroy dismisses it.
		if (mcallback != null) {
			mcallback.onBluetoothSurveyingDataBack(data);
		}
	}

}
