/*
 * Lists nearby and already-paired Bluetooth devices whose names appear in a stored JSON list of
 * bindable models, and registers the device the user picks with a remote service. onCreate loads
 * that stored list, wires the views and, when network and Bluetooth are both on, seeds the list
 * from bonded devices and listens for discovery broadcasts. Tapping a row either sends the
 * register request at once or pairs and connects through PicAppData, whose handler sends the
 * request once connected. The request result can open BluetoothRegisterDialog or start
 * BluetoothDictionaryLoad, whose callbacks close this dialog and pass a code on to the caller's
 * OnBlueToothBindCode. dismiss stops discovery, the receiver, the handler, the connection and the
 * polling thread.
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
import com.selverio.midefen.model.BluetoothRegisterHttp;
import com.selverio.midefen.operation.logic.BluetoothDictionaryLoad;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.ClsUtils;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;


/**
 * Acts as its own click listener for the buttons and rows, and as the listener for both the
 * register dialog and the dictionary load it starts.
 */
public class BluetoothBindingDialog2  extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener,BluetoothRegisterDialog.OnBluetoothRegisterBack,BluetoothDictionaryLoad.OnBlueToothReturnCode {

	private ListView listview;
	private Context context;
	private TextView isbooms;
	LinearLayout layout1;
	RelativeLayout layout2;
	/**
	 * Starts empty, which lets every name through the search check in fillDevicesView.
	 */
	private String searchFilter = "";
	private TextView textview1,textview2,content;
	View xian;
	private boolean isReceiverRegistered = false;

	/**
	 * Set from the tapped row; sent as btname in the register request and shown in the connection
	 * toasts.
	 */
	private String connectedDeviceName = "";
	/**
	 * Null until a row is chosen; the register request sends an empty string in place of null.
	 */
	private String connectedDeviceAddress = null;
	DevicesRowAdapter adapter;
	private PicAppData picAppdata;
	private Preference preferences;
	/**
	 * Rebuilt by every fillDevicesView and handed to the adapter, so onItemClick can index it by
	 * row position.
	 */
	private ArrayList<DeviceData> filtered;
	
	/**
	 * Addresses of every device that passed the class check on the last fillDevicesView, whether
	 * or not it was shown.
	 */
	private List<String> blueloadlist = new ArrayList<String>();
	/**
	 * Parsed from stored preferences in setData and passed into each DeviceData built or updated
	 * here.
	 */
	List<BindModel> bindlist=new ArrayList<BindModel>();
	/**
	 * Raw stored JSON; device names are matched against it by substring, so a name such as "BP"
	 * matches if the JSON holds "BP01".
	 */
	String json ="";
	/**
	 * Read once in the constructor and sent as devicesn in the register request.
	 */
	private String deviceid="";
	/**
	 * isScan is true while the scanning panel is up; isContent makes the next empty list report
	 * that nothing was found; isFirst switches the empty-list text to the searching message after
	 * the user starts a scan.
	 */
	boolean	isScan=false;
	boolean isContent=false;
	boolean isFirst=false;

	OnBlueToothBindCode mcallback;
	

	    /**
	     * Gets connector state messages with what 1 and the state in arg1, on the thread that
	     * built the dialog.
	     */
	    @SuppressLint("HandlerLeak")
		private final Handler mHandler = new Handler() {
	        @SuppressLint("NewApi")
			@Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case 1: // connection state changed
	                switch (msg.arg1) {
	                // On connection, searchList arms the rescan loop and the register request runs
	                // with the address stored in onItemClick.
	                case PicAppData.STATE_CONNECTED: // connected
	                	//异步加入设备绑定接口

	                	searchList();
	                	bluetoothBindingTask bluebingtask=new bluetoothBindingTask();
	                	bluebingtask.execute();
	                    break;
	                case PicAppData.STATE_CONNECTING: // connecting
	                    Toast.makeText(context, "正在尝试与" + connectedDeviceName + "进行绑定",
	                    		Toast.LENGTH_LONG).show();
	                    break;
	                case PicAppData.STATE_NONE: // not connected
	                    Toast.makeText(context, "请再次点击" + connectedDeviceName + "进行绑定!", 
	                    		Toast.LENGTH_LONG).show();
	                    break;
	                }
	                break;
	            default:
	                break;
	            }
	        }
	    };
		/**
		 * Applies the dialog theme; the device id is taken once here, not per request.
		 */
		public BluetoothBindingDialog2(Context context,OnBlueToothBindCode callback) {
			super(context,R.style.jkjc_alertDialogTheme2);
			this.context = context;
			deviceid=Utils.getSysDeviceId(context);
			mcallback=callback;
		}

		/**
		 * Order matters: picAppdata and preferences must exist before setData reads the stored
		 * list and findView builds the adapter, and findBluethoot needs both the views and json.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.jkjc_bluetooth_binding_list);

			picAppdata = new PicAppData(context);
			preferences=new Preference(context);
			setData();
			findView();
			findBluethoot();
		}

		/**
		 * If nothing is stored, json stays empty and bindlist stays empty, so the name checks
		 * against json can only match an empty name.
		 */
		private void setData(){

			json= preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
			if(json!=null && !json.equals("")){
				Gson gson =new Gson();

				bindlist=gson.fromJson(json, new TypeToken<List<BindModel>>(){}.getType());

			}else{
				Toast.makeText(context, "未在平台找到你所绑定的设备", Toast.LENGTH_LONG).show();
			}

		}
		
	    /**
	     * Undoes what onCreate and onItemClick set up; clearing flag ends the polling loop and
	     * interrupt wakes it from its sleep.
	     */
	    @Override
	    public void dismiss() {
	        super.dismiss();
	
	        picAppdata.cancelDiscovery();
	        unregisterBroadcastReceiver();
	        
	    	// Nulling the field lets a second dismiss, such as one from the task's code "0"
	    	// branch, skip unregistering, which Android rejects with IllegalArgumentException for
	    	// a receiver no longer registered.
	    	if (broadcastReceiver != null) {
	    		context.unregisterReceiver(broadcastReceiver);
	    	    broadcastReceiver = null;
	    	}
	    	
	        picAppdata.removeHandler(mHandler);
	        picAppdata.disconnect();
	        
	        flag=false;
	    	if(thread!=null && thread.isAlive()){
				thread.interrupt();
				thread=null;
	    	}
	    }

		/**
		 * True if either the general network check or the Wi-Fi check passes.
		 */
		private boolean isNet()
		{
			boolean isNet=false;
			if(SystemUtils.isNetworkAvailable(context))
			{
				isNet=true;
			}
			if(SystemUtils.isWifiNetWork(context))
			{
				isNet=true;
			}
			return isNet;
		}


		/**
		 * The adapter is built with picAppdata, so this must run after picAppdata is created in
		 * onCreate.
		 */
		private void findView(){

			listview=(ListView)findViewById(R.id.listview);
			isbooms =(TextView) findViewById(R.id.isbooms);
			textview1=(TextView) findViewById(R.id.textview1);
			textview2=(TextView) findViewById(R.id.textview2);
			content=(TextView) findViewById(R.id.content);


			xian=findViewById(R.id.xian);

			layout1=(LinearLayout) findViewById(R.id.layout1);
			layout2=(RelativeLayout) findViewById(R.id.layout2);
			layout2.setOnClickListener(this);

			textview2.setOnClickListener(this);
			textview1.setOnClickListener(this);

			listview.setOnItemClickListener(this);
	        adapter = new DevicesRowAdapter(context, picAppdata);
	        listview.setAdapter(adapter);

		}

		/**
		 * layout2 is the scanning panel, so tapping it cancels the scan; textview1 starts a scan,
		 * or cancels one already running.
		 */
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.layout2){
				stopScan();
			}else if(v.getId()==R.id.textview2){
				this.dismiss();
			}else if(v.getId()==R.id.textview1){
				isScan=true;
				isFirst=true;
				scanForDevices();
				
			}
		}

		/**
		 * Swaps the scanning panel back for the idle panel and cancels discovery.
		 */
		void stopScan(){
			isScan=false;
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			picAppdata.cancelDiscovery();
		}


		/**
		 * position indexes filtered, which matches the adapter's rows. A device with any UUIDs is
		 * refused; one with none and type 0 is registered without connecting; any other type is
		 * paired and connected, and mHandler takes over from there.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			DeviceData device = filtered.get(position) ;
	        connectedDeviceName = device.getName();
			if(isScan){
				stopScan();
			}
			if(device.getUuids().size()==0){
				if(device.getType()==0){
					//判断该设备是否已经绑定过
					if(preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains(device.getAddress())){
						Toast.makeText(context, device.getName()+"该设备已经绑定过无法再次绑定...", Toast.LENGTH_LONG).show();
						
						return;
					}
					// Type 0 devices skip pairing and connection; the request goes out straight
					// away with this address.
					connectedDeviceAddress = device.getAddress();
					bluetoothBindingTask blueBindTask=new bluetoothBindingTask();
					blueBindTask.execute();
					return;
				
				}else{
					//新蓝牙绑定的时候首先进行配对
					try {
						// A failed pairing attempt is only printed, so the connection attempt
						// below still runs.
						ClsUtils.createBond(device.getbDevice().getClass(), device.getbDevice());
		              } catch (Exception e) {
		            	  e.printStackTrace();  
		              }
				}
				

				
				// The handler is added before connect so the connector's state messages reach
				// mHandler.
				BluetoothDevice connectedDevice = picAppdata.getAdapter().getRemoteDevice(device.getAddress());//连接蓝牙设备
		        picAppdata.createConnector(connectedDevice.getAddress());
		        picAppdata.getConnector().getHandlers().add(mHandler);
		        picAppdata.getConnector().connect();
		        
		        connectedDeviceAddress = device.getAddress(); 	
				
			}else{
				connectedDeviceAddress=null;
				Toast.makeText(context, device.getName()+"该设备已经绑定过无法再次绑定...", Toast.LENGTH_LONG).show();
				return;
			}
		}

		/**
		 * Sends the register call and acts on the reply: with statue 1 and contentJson, a list of
		 * one does nothing and a longer list opens BluetoothRegisterDialog; otherwise the code in
		 * errorJson picks the outcome.
		 */
		class bluetoothBindingTask extends AsyncTask<Void, Object,PageList<LoginUser>> {
			@Override
			protected void onPreExecute() {

			}
			@Override
			protected PageList<LoginUser> doInBackground(Void... arg0) {
				PageList<LoginUser> mList=new PageList<LoginUser>();
				LoginUser model=new LoginUser();
				mList.setData(model);

				// Calls the remote method "ecard.sem.device.register" with the device id, name and
				// address, and casts the reply back to the page list type.
				mList = (PageList<LoginUser>) HttpApi.getInstance().returnJson(mList,"ecard.sem.device.register",
						new DallavanNameValuePair("devicesn",deviceid),
						new DallavanNameValuePair("btname",connectedDeviceName),
						new DallavanNameValuePair("btaddr",connectedDeviceAddress==null?"":connectedDeviceAddress));
				return mList;
			}
			@Override
			protected void onPostExecute(PageList<LoginUser> result) {
				if(result!=null){
					if(result.statue==1){
						if(result.contentJson!=null){
							Gson gson =new Gson();
							List<BluetoothRegisterHttp> bluetoothRegisterHttpList=gson.fromJson(result.contentJson, new TypeToken<List<BluetoothRegisterHttp>>(){}.getType());
							if(bluetoothRegisterHttpList!=null){
								// A single match leaves the dialog as it is; only a choice between
								// several opens the register dialog.
								if(bluetoothRegisterHttpList.size()==1){
									
								}else if(bluetoothRegisterHttpList.size()>1){
									BluetoothRegisterDialog register=new BluetoothRegisterDialog(context, bluetoothRegisterHttpList,connectedDeviceName,connectedDeviceAddress,BluetoothBindingDialog2.this);
									register.show();
								}
							}else{
								Toast.makeText(context, "未知设备", Toast.LENGTH_SHORT).show();
							}
						}else{
							Gson gson =new Gson();
							ErrorMessage errorMessage =gson.fromJson(result.errorJson, new TypeToken<ErrorMessage>(){}.getType());
							if(errorMessage==null){
								Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
							}else{
								// Code "0" counts as success: this dialog closes and the
								// dictionary load starts with this dialog as its listener.
								if(errorMessage.getCode().equals("0")){
									dismiss();
									
									load =new BluetoothDictionaryLoad();
									load.onCreate(context,BluetoothBindingDialog2.this);
								}else if(errorMessage.getCode().contains("403")){
									Toast.makeText(context,"该设备未在平台注册,请先前往平台注册后再次绑定",Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(context,errorMessage.getMsg(),Toast.LENGTH_SHORT).show();
								}
							}
						}
					}else{
						Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
				}
			}
		}

		BluetoothDictionaryLoad load;
		/**
		 * Checks the network first, then Bluetooth; if either is off, only the isbooms message
		 * stays visible.
		 */
		private void findBluethoot() {

			String strMsg = "";
			if(isNet()){
				if (!picAppdata.getAdapter().isEnabled()) {
					strMsg = "您的设备未开启蓝牙...";
					isbooms.setText(strMsg);
					isbooms.setVisibility(View.VISIBLE);
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.GONE);
					xian.setVisibility(View.GONE);
				} else {
					
					layout1.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.GONE);
					xian.setVisibility(View.VISIBLE);
					// Settings must be loaded before searchDevices, since addBluetoothDevice reads
					// and extends the saved device list.
					loadSettings();
					searchDevices();

				}
			}else{
				strMsg = "您的设备未开启网络...";
				isbooms.setText(strMsg);
				isbooms.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
				xian.setVisibility(View.GONE);
			}
		
		}

		private void loadSettings() {

			picAppdata.loadSettings(); 
		}

		/**
		 * The four filters used to register the one receiver in searchDevices.
		 */
		private IntentFilter actionFoundFilter;
		private IntentFilter actionDiscoveryStartedFilter;
		private IntentFilter actionDiscoveryFinishedFilter;
		private IntentFilter actionServicesFoundFilter;

		/**
		 * Current discovery receiver; null once dismiss has unregistered it.
		 */
		private BroadcastReceiver broadcastReceiver;

		/**
		 * Re-adds bonded devices, then replaces any earlier receiver with a new one; this runs at
		 * setup and again on each polling tick.
		 */
		private void searchDevices() {
			getPairedDevices();
			if (broadcastReceiver != null) {
				context.unregisterReceiver(broadcastReceiver);
			}
			broadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (BluetoothDevice.ACTION_FOUND.equals(action)) {
						BluetoothDevice device = intent
								.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						// Short.MIN_VALUE stands for a missing signal reading; bonded devices are
						// added with -1 instead.
						int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI,
								Short.MIN_VALUE);
						if (device != null) {
							addBluetoothDevice(device, rssi);
							fillDevicesView();
						}
					} else if (BluetoothDevice.ACTION_UUID.equals(action)) {

					} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
							.equals(action)) {

					} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
							.equals(action)) {
						// isContent is set before the refresh so the empty-list text reports that
						// no device was found.
						stopScan();
						isContent=true;
						fillDevicesView();
						
					}
				}
			};

			// The same receiver is registered once per action, four registrations in all.
			actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);

			context.registerReceiver(broadcastReceiver, actionFoundFilter);
			actionDiscoveryStartedFilter = new IntentFilter(
					BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			context.registerReceiver(broadcastReceiver, actionDiscoveryStartedFilter);

			actionDiscoveryFinishedFilter = new IntentFilter(
					BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			context.registerReceiver(broadcastReceiver, actionDiscoveryFinishedFilter);
			actionServicesFoundFilter = new IntentFilter(BluetoothDevice.ACTION_UUID);
			context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);

			isReceiverRegistered = true;
		}

		/**
		 * Bonded devices have no signal reading here, so they are passed with rssi -1.
		 */
		private void getPairedDevices() {
			Set<BluetoothDevice> pairedDevices = picAppdata.getBondedDevices();
			for (BluetoothDevice device : pairedDevices) {
				addBluetoothDevice(device, -1);
			}

			fillDevicesView();
		}

		/**
		 * Updates a saved device whose address matches; otherwise adds a new entry only if the
		 * device name, or the placeholder name when the device name is null or missing, appears in
		 * json.
		 */
		@SuppressLint("NewApi")
		private void addBluetoothDevice(BluetoothDevice device, int rssi) {

			String strAddress = null;
			try {
				strAddress = device.getAddress();
			} catch (Exception e) {
				Toast.makeText(context,
						String.format(context.getResources().getString(R.string.jkjc_error_adding_device), e.getMessage()),
						Toast.LENGTH_SHORT).show();
			}
			// Devices whose address can't be read or is empty are skipped.
			if (strAddress == null || strAddress.isEmpty())
				return;

			String strName = context.getResources().getString(R.string.jkjc_empty_device_name);

			boolean existsInDevices = false;
			for (DeviceData deviceData : picAppdata.getSettings()
					.getDevices()) {
				// The concatenation turns a null address into the text "null", so the equals check
				// can't fail on null.
				String deviceName = deviceData.getAddress() + "";
				if (deviceName.equals(strAddress)) {
					existsInDevices = true;
					deviceData.updateData(device, rssi, strName,bindlist);
					break;
				}
			}

			if (!existsInDevices) {
				if(device.getName()!=null && json.contains(device.getName())){
					DeviceData deviceData = new DeviceData(device, rssi, strName,bindlist);
					picAppdata.getSettings().getDevices().add(deviceData);
				}else{
					if(strName!=null && json.contains(strName)){
						DeviceData deviceData = new DeviceData(device, rssi, strName,bindlist);
						picAppdata.getSettings().getDevices().add(deviceData);
					}
				}

				// Persists the device list only when statistics collection is on.
				if (picAppdata.collectDevicesStat)
					picAppdata.serializeDevices();
			}

		}

		/**
		 * Rebuilds filtered from the saved devices: a device needs the class check, the search
		 * text and its name in json, plus at least one UUID unless showNoServicesDevices is set.
		 * It then updates the adapter, picks the empty-list text and saves the settings.
		 */
		@SuppressLint("NewApi")
		private void fillDevicesView() {
			filtered = new ArrayList<DeviceData>();
			blueloadlist = new ArrayList<String>();
			for (DeviceData deviceData : picAppdata.getSettings().getDevices()) {
				boolean needAdd = needAddToFiltered(deviceData);

				if (needAdd) {
					// Concatenation turns a null name into "null", so the toLowerCase and contains
					// calls below work on a non-null string.
					String name = deviceData.getName()+"";
					if (searchFilter == null
							|| searchFilter.isEmpty()
							|| name.toLowerCase().contains(
									searchFilter.toLowerCase())) {
						if (picAppdata.showNoServicesDevices) {
							if(json.contains(name)){
								filtered.add(deviceData);
							}
						
						} else {
							boolean withUUID = deviceData.getUuids().size() > 0;
							if (withUUID && json.contains(name)) {
								filtered.add(deviceData);
							}
						}
					}

					// Recorded for every device that passed the class check, even when the search
					// or json check kept it out of filtered.
					blueloadlist.add(deviceData.getAddress());

				}
			}
			adapter.addData(filtered);
			if(filtered.size()==0){
				content.setVisibility(View.VISIBLE);
				// Cleared at once, so the nothing-found text shows only on the refresh right after
				// discovery ends.
				if(isContent){
					isContent=false;
					content.setText("未找到附近开启的蓝牙设备...");
				}else if(isFirst){
					content.setText("正在搜索附近的蓝牙设备...");
				}else{
					content.setText("你的设备未绑定蓝牙,请绑定..");
				}
			}else{
				content.setVisibility(View.GONE);	
			}
			
			picAppdata.saveSettings();

		}

		/**
		 * Each class passes when its own flag is on; showOther then lets through any device that
		 * no earlier rule passed, so a PHONE with showPhone off is still shown when showOther is
		 * on.
		 */
		private boolean needAddToFiltered(DeviceData device) {
			if ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO)
					&& picAppdata.showAudioVideo)
				return true;

			if ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER)
					&& picAppdata.showComputer)
				return true;

			if ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH)
					&& picAppdata.showHealth)
				return true;

			if ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING)
					&& picAppdata.showImaging)
				return true;

			if ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC)
					&& picAppdata.showMisc)
				return true;

			if ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING)
					&& picAppdata.showNetworking)
				return true;

			if ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL)
					&& picAppdata.showPeripheral)
				return true;

			if ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE)
					&& picAppdata.showPhone)
				return true;

			if ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY)
					&& picAppdata.showToy)
				return true;

			if ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED)
					&& picAppdata.showUncategorized)
				return true;

			if (picAppdata.showOther)
				return true;

			return false;
		}

		/**
		 * Toggles discovery: a running scan is cancelled and the idle panel restored, otherwise a
		 * scan starts and the scanning panel is shown.
		 */
		private void scanForDevices() {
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
		 
		 /**
		  * Loop condition for ThreadShow, shared with the main thread, which sets and clears it.
		  */
		 public boolean flag=true;
		 /**
		  * Starts the polling thread the first time; after that it only sets flag again on the
		  * existing thread.
		  */
		 public void searchList(){

		 	if(thread!=null){
				flag=true;
		 	}else{
				flag=true;
				thread=new Thread(new ThreadShow());
				thread.start();
		 	}

		 }
		 
			private Thread thread;
			/**
			 * Runs on the main thread: the first tick clears flag, so the loop exits when its
			 * six-second sleep ends, and the tick triggers one rescan.
			 */
			Handler handlertime = new Handler() {  
			public void handleMessage(Message msg) {  
				if (1 == msg.what) {  
					flag=false;
					// Each tick replaces the receiver in the field broadcastReceiver; the
					// previous one is unregistered first in searchDevices.
					searchDevices();
				}  
			};  
			};  
			/**
			 * Sends a what 1 message, then sleeps 6000 ms; any exception, including an interrupt
			 * from dismiss, is printed and the loop checks flag again.
			 */
			class ThreadShow implements Runnable {  
				public void run() {  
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
	 * A non-null choice from the register dialog closes this dialog and starts the dictionary load
	 * with this dialog as its listener.
	 */
	@Override
	public void onBluetoothRegisterDataBack(String data) {
		if(data!=null){
			dismiss();
			load =new BluetoothDictionaryLoad();
				
			load.onCreate(context,this);
		}
	}

	/**
	 * Implemented by the caller to receive the bind code from onBlueToothReturnCode.
	 */
	public interface OnBlueToothBindCode{
		void onBlueToothBindCode(String data);
	}
	//蓝牙绑定之后获得蓝牙绑定码，回调给调用方
	@Override
	public void onBlueToothReturnCode(String data) {
		// The code is forwarded only when a callback was passed to the constructor.
		if(mcallback!=null){
			mcallback.onBlueToothBindCode(data);
		}
	}
}
