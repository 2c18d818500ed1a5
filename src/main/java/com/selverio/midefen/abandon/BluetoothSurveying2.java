/*
 * Finds and connects to the registered Bluetooth device for one device type. BluetoothListReturns
 * supplies the known devices, and their addresses go as JSON to the "ecard.sem.device.fetch"
 * request on a background task. The returned records are filtered by type: more than one opens a
 * chooser dialog, exactly one opens the connect dialog, and none shows a toast. Both dialogs send
 * data back here, and it is passed on to the caller's callback. The server JSON is kept in
 * contentJson, so a later device list skips the request.
 */
package com.selverio.midefen.abandon;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.equipment.AppProgressDialog;
import com.selverio.midefen.equipment.BluetoothChooseSurveryingDialog;
import com.selverio.midefen.equipment.BluetoothConnectDialog;
import com.selverio.midefen.equipment.BluetoothListReturns;
import com.selverio.midefen.http.DallavanNameValuePair;
import com.selverio.midefen.http.HttpApi;
import com.selverio.midefen.http.model.ErrorMessage;
import com.selverio.midefen.http.model.LoginUser;
import com.selverio.midefen.http.model.PageList;
import com.selverio.midefen.model.BluetoothInformationHttp;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSurveying2 implements BluetoothConnectDialog.OnBluetoothConnectBack , BluetoothListReturns.OnBlueToothListBack,BluetoothChooseSurveryingDialog.OnBluetoothChooseBack{
	private Context context;
	// 蓝牙连接对话框
	private BluetoothConnectDialog bluetoothConnectDialog;
	private BluetoothChooseSurveryingDialog bluetoothChooseSurveryingDialog;
	private ConnectivityBluetoothDialog2 connectivityBluetoothDialog;
	// 要连接的设备名称
	private String connectedDeviceName = "";
	private String connectedDeviceAddress = "";
	/**
	 * Type code compared with each record's dvtype and mapped to a display title by
	 * getBluetoothName; the titles cover 1 to 10.
	 */
	private int bluetoothType;
	private AppProgressDialog progressDialog;
	private BluetoothAddressTask bluetoothAddressTask;
	private List<DeviceData> deviceDatalist= new ArrayList<>();
	private BluetoothListReturns bluetoothListReturns;
	private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<>();
	private List<BluetoothInformationHttp> bluetoothInformationHttpEquipmentlist = new ArrayList<>();
	private List<String> bluetoothList;
	private OnBluetoothSurveyingBack mcallback;
	/**
	 * Cache of the last successful server reply; when it is not empty, the next device list is
	 * interpreted without a network call.
	 */
	private String contentJson = "";
	int i = 0;
	public interface OnBluetoothSurveyingBack{
		void onBluetoothSurveyingDataBack(String data);
	}
	public BluetoothSurveying2(Context context,OnBluetoothSurveyingBack blueToothSurveyingBack,int bluetoothType){
		this.bluetoothType=bluetoothType;
		this.context=context;
		mcallback=blueToothSurveyingBack;
		bluetoothListReturns=new BluetoothListReturns(context, this);
		contentJson = "";
	}
	public void onCreate(){
		// Only with the adapter enabled is the device list source started; otherwise a toast asks
		// the user to turn Bluetooth on and nothing else happens.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Toast.makeText(context,"请开启蓝牙设备", Toast.LENGTH_LONG).show();
		}else{
			if(bluetoothListReturns!=null){
				bluetoothListReturns.onCreate();
			}else{
				// After onDestroy has cleared the source, the cache is cleared as well, so the
				// server is queried again.
				contentJson = "";
				bluetoothListReturns=new BluetoothListReturns(context, this);
				bluetoothListReturns.onCreate();
			}
		}
	}
	public void onDestroy(){
		if (connectivityBluetoothDialog != null) {
			connectivityBluetoothDialog.dismiss();
			connectivityBluetoothDialog = null;
		}
		if (bluetoothAddressTask != null) {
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
		if(bluetoothListReturns!=null){
			bluetoothListReturns.onDestroy();
			bluetoothListReturns=null;
		}
	}
	/**
	 * Description:筛选设备相同的设备型号
	 * @param informationList
	 * @return 类型匹配的设备列表
	 */
	private List<BluetoothInformationHttp> booleanEquipmentMeny(List<BluetoothInformationHttp> informationList){
		List<BluetoothInformationHttp> equipmentList = new ArrayList<>();
		for(BluetoothInformationHttp informationHttp:informationList){
			if(informationHttp.getDvtype().equals(String.valueOf(bluetoothType))){
				equipmentList.add(informationHttp);
			}
		}
		return equipmentList;
	}
	/**
	 * Fallback title for a device whose model is empty; any value outside 1 to 10 gives an empty
	 * string.
	 */
	private String getBluetoothName(int value){
		String title="";
		switch (value) {
		case 1:
			title="血压";
			break;
		case 2:
			title="血糖";
			break;
		case 3:
			title="血氧";
			break;
		case 4:
			title="体重";
			break;
		case 5:
			title="体脂";
			break;
		case 6:
			title="腰围";
			break;
		case 7:
			title="身高";
			break;
		case 8:
			title="心电";
			break;
		case 9:
			title="计步器";
			break;
		case 10:
			title="身份证";
			break;
		default:
			break;
		}
		return title;
	}
	
	/**
	 * Parses the server JSON into records, filters them by type and chooses the next step. For
	 * example, two records with dvtype "4" and bluetoothType 4 open the chooser, and one such
	 * record opens the connect dialog directly.
	 */
	private void interpretingData(String result){
		bluetoothInformationHttplist=new Gson().fromJson(result, new TypeToken<List<BluetoothInformationHttp>>(){}.getType());
		if(bluetoothInformationHttplist!=null && bluetoothInformationHttplist.size()>0){
			bluetoothInformationHttpEquipmentlist = new ArrayList<>();
			bluetoothInformationHttpEquipmentlist=booleanEquipmentMeny(bluetoothInformationHttplist);
			if(bluetoothInformationHttpEquipmentlist!=null){
				if(bluetoothInformationHttpEquipmentlist.size()>1){
					bluetoothChooseSurveryingDialog=new BluetoothChooseSurveryingDialog(context,this,bluetoothInformationHttpEquipmentlist, bluetoothType);
					bluetoothChooseSurveryingDialog.show();
				}else if(bluetoothInformationHttpEquipmentlist.size()==1){
					connectedDeviceAddress=bluetoothInformationHttpEquipmentlist.get(0).getDeviceaddress();
					connectedDeviceName=bluetoothInformationHttpEquipmentlist.get(0).getModel();
					// A missing model falls back to the type title, for example "体重" for type 4.
					if(connectedDeviceName==null || "".equals(connectedDeviceName)){
						connectedDeviceName=getBluetoothName(bluetoothType);
					}
					// The connect dialog is shown only when the single record has a device
					// address.
					if(connectedDeviceAddress !=null && !"".equals(connectedDeviceAddress)){
						bluetoothConnectDialog=new BluetoothConnectDialog(context, this, bluetoothType , bluetoothInformationHttpEquipmentlist.get(0));
						bluetoothConnectDialog.show();
					}else{
						Toast.makeText(context, "未找到蓝牙设备型号", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, "您的设备未在设备平台注册", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "您的设备未在设备平台注册", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "未在蓝牙字典中找到你所绑定的蓝牙信息", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onBlueToothListBack(List<DeviceData> data) {
		bluetoothList = new ArrayList<>();
		for (DeviceData d : data) {
			bluetoothList.add(d.getAddress());
		}
		if (bluetoothList.size() > 0) {
			if(contentJson!=null && !contentJson.equals("")){
				interpretingData(contentJson);
			}else{
				bluetoothAddressTask = new BluetoothAddressTask();
				// The address list is sent as one JSON array string in the addrjson parameter.
				bluetoothAddressTask.execute(new Gson().toJson(bluetoothList));
			}
		} else {
			Toast.makeText(context, "您未绑定蓝牙设备", Toast.LENGTH_SHORT).show();
		}
	}
	class BluetoothAddressTask extends AsyncTask<String, Object, PageList<LoginUser>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = new AppProgressDialog(context,	"请稍候...");
			}
			progressDialog.start();
		}
		
		@Override
		protected PageList<LoginUser> doInBackground(String... params) {
			PageList<LoginUser> mList = new PageList<>();
			LoginUser mLogin = new LoginUser();
			mList.setData(mLogin);
			return (PageList<LoginUser>) HttpApi.getInstance().returnJson(mList, "ecard.sem.device.fetch", new DallavanNameValuePair("addrjson", params[0]));
		}
		
		/**
		 * statue 1 with contentJson caches and interprets the reply. statue 1 without contentJson
		 * parses errorJson and shows its message only when its code is "0". Any other status or a
		 * null result shows a network error toast.
		 */
		protected void onPostExecute(PageList<LoginUser> result) {
			if (progressDialog !=null){
				progressDialog.stop();
				progressDialog=null;
			}
			if (result != null) {
				if (result.statue == 1) {
					if (result.contentJson!=null) {
						contentJson = result.contentJson;
						interpretingData(result.contentJson);
					}else{
						ErrorMessage errorMessage = new Gson().fromJson(result.errorJson, new  TypeToken<ErrorMessage>() {}.getType());
						if(errorMessage != null && errorMessage.getCode().equals("0")){
							Toast.makeText(context, errorMessage.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
			}
		};
	}
	/**
	 * 弹出对话框返回数据
	 */
	@Override
	public void onBluetoothConnectDataBack(String data) {
		if(mcallback!=null){
			mcallback.onBluetoothSurveyingDataBack(data);
		}
	}
	@Override
	public void onBluetoothChooseDataBack(String data) {
		if(mcallback!=null){
			mcallback.onBluetoothSurveyingDataBack(data);
			if(bluetoothChooseSurveryingDialog!=null){
				bluetoothChooseSurveryingDialog.dismiss();
			}
		}
	}
}
