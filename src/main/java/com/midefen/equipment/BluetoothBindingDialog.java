/*
 * Shows a dialog that lists nearby and already known Bluetooth devices, filters them against a
 * device-type list and a bound-device list kept in preferences as JSON, and binds the device the
 * user taps. On creation it parses both lists and checks that network and Bluetooth are on. It
 * then lists stored and system-bonded devices and registers a broadcast receiver for discovery and
 * bond events. A tap either records a device whose name carries RBP1702010169 locally, starts OS
 * pairing first, or runs bluetoothBindingTask, which registers the device with the server and
 * continues into BluetoothRegisterDialog or BluetoothDictionaryLoad. Results reach the caller
 * through OnBlueToothBindCode as 0 for success, 1 for a notice and -1 for cancel, and dismiss
 * tears down discovery, the receiver, the handler, the connection and the polling thread.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.LogCat;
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
import com.midefen.model.BluetoothRegisterHttp;
import com.midefen.operation.logic.BluetoothBingding;
import com.midefen.operation.logic.BluetoothDictionaryLoad;
import com.midefen.preference.Preference;
import com.midefen.utils.ClsUtils;
import com.midefen.utils.NamingRule;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import stubs.device.Meters;

/**
 * Acts as its own click, item-click, registration and dictionary-load listener, so every step of a
 * binding flow reports back into this object.
 */
public class BluetoothBindingDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, 
													BluetoothRegisterDialog.OnBluetoothRegisterBack, BluetoothDictionaryLoad.OnBlueToothReturnCode{
	private Context context;
	/**
	 * Created in onCreate; holds the Bluetooth adapter, the persisted device list that the list
	 * view draws from, and the show* flags used for filtering.
	 */
	private PicAppData picAppdata;
	private Preference preferences;
	private ListView listview;
	private TextView isbooms;
	private TextView textview1;
	private TextView textview2;
	private TextView content;
	private IntentFilter actionFoundFilter;
    /**
     * Empty, so the name filter in fillDevicesView lets every device through.
     */
    private String searchFilter = "";
    BluetoothDevice connectedDevice;
    BluetoothDictionaryLoad load;
    LinearLayout layout1;
    RelativeLayout layout2;
    View xian;
	DevicesRowAdapter adapter;
    /**
     * Rebuilt by each fillDevicesView call and handed to the adapter; onItemClick indexes it by
     * row position, so it must be the list currently shown.
     */
    private ArrayList<DeviceData> filtered;
    private boolean isReceiverRegistered = false;
    /**
     * Set by onItemClick or by a BOND_BONDED broadcast, and read later by bluetoothBindingTask and
     * saveMaiboboDevice.
     */
    private String connectedDeviceName = "";
    private String connectedDeviceAddress = null;
	/**
	 * Collects the address of each device that passes needAddToFiltered, whether or not it ends up
	 * in filtered.
	 */
	private List<String> blueloadlist = new ArrayList<String>();
    List<BindModel> bindlist = new ArrayList<BindModel>();
    /**
     * Device-type list as raw JSON text; name checks use String.contains on this text, so a name
     * also matches when it is only a substring of something in it.
     */
    String json = "";
    /**
     * Bound-device list as raw JSON text; an "already bound" test is true when the device address
     * appears anywhere in it.
     */
    String devicesJson = "";
    boolean isScan = false;
    /**
     * Set when discovery finishes, so an empty list reads "none found" once; fillDevicesView
     * clears it after use.
     */
    boolean isContent = false;
    /**
     * Set when the user starts a scan, so an empty list shows the searching text instead of the
     * bound-count text.
     */
    boolean isFirst = false;
    /**
     * True between onCreate and dismiss; the bond broadcast handler checks it.
     */
    private boolean isDialogOpen = false;
    /**
     * Bound devices parsed from devicesJson; saveMaiboboDevice appends to it and writes the whole
     * list back to preferences.
     */
    List<BluetoothInformationHttp> devices = new ArrayList<BluetoothInformationHttp>();
    OnBlueToothBindCode mcallback;
    /**
     * Sent as devicesn in the server registration request.
     */
    private String deviceid;
    
    /**
     * A non-empty json here takes precedence over the stored type list in setData, and a
     * bluetoothType above 0 limits the list and the bound count to that type. mBlueTooth is passed
     * on as the result callback.
     */
    public BluetoothBindingDialog(Context context,BluetoothBingding mBlueTooth,int bluetoothType,String json) {
        this(context, mBlueTooth);
    	this.bluetoothType = bluetoothType;
    	this.json = json;
    }
    
    /**
     * Only stores its arguments; views and picAppdata do not exist until onCreate, and
     * bluetoothType stays 0, meaning all types.
     */
    public BluetoothBindingDialog(Context context,OnBlueToothBindCode onBlueToothBindCode) {
    	super(context, R.style.alertDialogTheme2);
        this.context = context;
        this.deviceid = Utils.getSysDeviceId(context);
        this.mcallback = onBlueToothBindCode;
        preference = new Preference(context);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: picAppdata must exist before findView builds the adapter on it, and the
		// views must exist before findBluethoot sets messages and visibility.
		super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_binding_list);
        isDialogOpen = true;
		picAppdata = new PicAppData(context);
		preferences = new Preference(context);
		setData();
		findView();
		findBluethoot();
	}
	
	/**
	 * Falls back to the stored type list only when none was passed in. A missing bound list
	 * triggers callback code 1 but does not stop the dialog, and devices then stays an empty list.
	 */
	private void setData() {
		if(TextUtils.isEmpty(this.json)){
			this.json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
		}
		this.devicesJson = preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		if(this.devicesJson == null || this.devicesJson.equals("")){
			this.mcallback.onBlueToothBindCode(1, "请您绑定一个设备~");
		}
		// Gson returns null for a null or empty string, so bindlist is null when no type list is
		// available.
		this.bindlist = new Gson().fromJson(this.json,new TypeToken<List<BindModel>>(){}.getType());
		if(!TextUtils.isEmpty(devicesJson)) {
			this.devices = new Gson().fromJson(this.devicesJson,new TypeToken<List<BluetoothInformationHttp>>(){}.getType());
		}
	}

	/**
	 * Clearing isDialogOpen blocks late bond handling. Unregistering and nulling the receiver
	 * keeps a later searchDevices or dismiss from unregistering it a second time. flag = false
	 * ends the ThreadShow loop, and interrupt wakes it from its sleep: the caught
	 * InterruptedException returns control to the loop, which then sees flag false and exits.
	 */
	@Override
    public void dismiss() {
		super.dismiss();
		isDialogOpen = false;
	    picAppdata.cancelDiscovery();
	    if (broadcastReceiver != null) {
	        context.unregisterReceiver(broadcastReceiver);
	        broadcastReceiver = null;
	    }
	    picAppdata.removeHandler(mHandler);
	    picAppdata.disconnect();
	    flag = false;
		if(thread != null && thread.isAlive()){
			thread.interrupt();
			thread = null;
		}
    }
	
	private boolean isNet() {
		// Either connectivity check passing counts as online.
		if(SystemUtils.isNetworkAvailable(context) || SystemUtils.isWifiNetWork(context)) {
			return true;
		}
		return false;
	}

	private void findView() {
		this.listview = (ListView) findViewById(R.id.listview);
		this.isbooms = (TextView) findViewById(R.id.isbooms);
		this.textview1 = (TextView) findViewById(R.id.textview1);
		this.textview2 = (TextView) findViewById(R.id.textview2);
		this.content = (TextView) findViewById(R.id.content);
		this.xian = findViewById(R.id.xian);
		this.layout1 = (LinearLayout) findViewById(R.id.layout1);
		this.layout2 = (RelativeLayout) findViewById(R.id.layout2);
		this.layout2.setOnClickListener(this);
		this.textview2.setOnClickListener(this);
		this.textview1.setOnClickListener(this);
		this.listview.setOnItemClickListener(this);
		// The adapter shares picAppdata with this dialog, so the adapter and fillDevicesView work
		// from the same settings.
		adapter = new DevicesRowAdapter(context, picAppdata);
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// layout2 is the panel shown while scanning, so tapping it stops the scan; textview2
		// cancels with code -1, and textview1 starts or toggles discovery.
		if(v.getId() == R.id.layout2) {
			this.stopScan();
		} else if (v.getId() == R.id.textview2) {
			this.mcallback.onBlueToothBindCode(-1, "已取消");
			this.dismiss();
		} else if (v.getId() == R.id.textview1) {
			this.isScan = true;
			this.isFirst = true;
			this.scanForDevices();
		}
	}
	
	/**
	 * Also called when the discovery-finished broadcast arrives, which puts the start-scan panel
	 * back.
	 */
	void stopScan() {
		this.isScan = false;
		this.layout2.setVisibility(View.GONE);
		this.layout1.setVisibility(View.VISIBLE);
	    picAppdata.cancelDiscovery();
	}
	
	/**
	 * Builds a local record with bind "1", dvtype "1", the RBP1702010169 code, the current time
	 * and the device address, with no server call. A preference write failure is only logged, and
	 * the callback still reports 0.
	 */
	private void saveMaiboboDevice() {
		BluetoothInformationHttp informationHttp = new BluetoothInformationHttp();
		informationHttp.setBind("1");
		informationHttp.setDvtype("1");
		informationHttp.setBtcode("RBP1702010169");
		informationHttp.setCreatedate(DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		informationHttp.setDeviceaddress(this.connectedDeviceAddress);
		this.devices.add(informationHttp);
		try {
			preferences.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, new Gson().toJson(this.devices));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mcallback != null) {
			mcallback.onBlueToothBindCode(0, "绑定成功...");
		}
	}
	
	/**
	 * Resolves the tapped row through filtered, stops any running scan, then takes one of three
	 * paths: devices named with RBP1702010169, devices without service UUIDs, and devices with
	 * UUIDs. Each path refuses devices whose address is already in devicesJson with code 1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position , long id) {
		DeviceData device = filtered.get(position);
		this.connectedDeviceName = device.getName();
		if(isScan) {
			this.stopScan();
		}
		// Devices of type 0 and devices that are already bonded are saved at once. Any other
		// device is paired first, and the BOND_BONDED broadcast then calls saveMaiboboDevice.
		if(device.getName().contains("RBP1702010169")) {
			if(!this.devicesJson.contains(device.getAddress())) {
				this.connectedDevice = picAppdata.getAdapter().getRemoteDevice(device.getAddress());
				this.connectedDeviceAddress = connectedDevice.getAddress();
				if(device.getType() == 0){
					this.saveMaiboboDevice();
				} else {
					if(device.getBondState() == BluetoothDevice.BOND_BONDED) {
						LogCat.e("1", "paired");
						this.saveMaiboboDevice();
						return;
					} else {
						LogCat.e("1", "pairng");
						Bingding(this.connectedDevice);
						return;
					}
				}
			} else {
				if(this.mcallback != null) {
					this.mcallback.onBlueToothBindCode(1,"该设备已经绑定过无法再次绑定...");
				}
				return;
			}
		} else {
			// No UUIDs: a type-0 device or an already bonded device goes straight to server
			// registration. Otherwise pairing starts, and the bond broadcast continues to
			// registration once the name matches the type list.
			if(device.getUuids().size() == 0) {
				if(device.getType() == 0){
					if(this.devicesJson.contains(device.getAddress())) {
						this.mcallback.onBlueToothBindCode(1,"该设备已经绑定过无法再次绑定...");
						return;
					} else {
						this.connectedDeviceAddress = device.getAddress();
				    	new bluetoothBindingTask().execute();
				    	return;
					}
				}
				if(device.getBondState() == BluetoothDevice.BOND_BONDED) {
					this.connectedDeviceAddress = device.getAddress();
				    new bluetoothBindingTask().execute();
				    return;
				}
				try {
					connectedDevice = picAppdata.getAdapter().getRemoteDevice(device.getAddress());
					this.connectedDeviceAddress = connectedDevice.getAddress();
			    	Bingding(connectedDevice);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// With UUIDs, registration needs the device name to appear in the type list read
				// fresh from preferences rather than this.json; an unlisted name gets code 1.
				this.connectedDeviceAddress = null;
				if(this.devicesJson.contains(device.getAddress())) {
					this.mcallback.onBlueToothBindCode(1,"该设备已经绑定过无法再次绑定...");
					return;
				}
				String preBindJson = this.preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
				if(preBindJson.contains(this.connectedDeviceName)) {
					this.connectedDeviceAddress = device.getAddress();
					new bluetoothBindingTask().execute();
			    } else {
					this.mcallback.onBlueToothBindCode(1,"未知蓝牙设备，请尝试绑定其他设备...");
					return;
			    }
			}
		}
	}

	/**
	 * Network is checked before the adapter. Either failure shows a message in isbooms, hides the
	 * list controls and returns before any receiver is registered; otherwise settings are loaded,
	 * devices listed and the receiver registered.
	 */
	private void findBluethoot() {
		if(isNet()) {
			boolean open = picAppdata.getAdapter().isEnabled();
			if(!open) {
				isbooms.setText("您的设备未开启蓝牙...");
				isbooms.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
				xian.setVisibility(View.GONE);
				return;
			}
		} else {
			isbooms.setText("您的设备未开启网络...");
			isbooms.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
			return;
		}
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.GONE);
		xian.setVisibility(View.VISIBLE);
		this.loadSettings();
		this.searchDevices();
	}
	
	private void loadSettings() {
		picAppdata.loadSettings();
	}
	
	/**
	 * Lists known devices first, then registers a fresh receiver; also called by handlertime to
	 * refresh after a bond.
	 */
	private void searchDevices() {
		this.getPairedDevices();
		// a repeated search replaces the receiver, so drop the previous registration first
		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
        broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(BluetoothDevice.ACTION_FOUND.equals(action)){
					BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// A missing RSSI extra yields Short.MIN_VALUE.
					int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
					if(btDevice != null){
						LogCat.e("找到设备", "device-" + btDevice.getName()+"-"+btDevice.getAddress());
						addBluetoothDevice(btDevice, rssi);
						fillDevicesView();
	                }
            	} else if (BluetoothDevice.ACTION_UUID.equals(action)) {
            	} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                	// Resets the scan panel and sets isContent, so an empty list now says no
                	// devices were found.
                	stopScan();
                	isContent = true;
                	fillDevicesView();
                	
                } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                	// Only BOND_BONDED acts; the other states are logged.
                	switch (device.getBondState()) {
                        case BluetoothDevice.BOND_BONDING:
                            LogCat.d("BlueToothTestActivity", "正在配对......");
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            LogCat.d("BlueToothTestActivity", "完成配对");
                            // Bond broadcasts can arrive after dismiss; isDialogOpen is false from then
                            // on, so late bonds are ignored.
                            if(isDialogOpen) {
	                            connectedDeviceName = device.getName();
	                            connectedDeviceAddress = device.getAddress();
	                            String json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
	                            // A name in the type list schedules a refreshed listing and starts
	                            // server registration. A name carrying RBP1702010169 is saved
	                            // locally instead.
	                            if(json.contains(connectedDeviceName)) {
	                            	searchList();
	                            	new bluetoothBindingTask().execute();
	                            } else if(device.getName().contains("RBP1702010169")) {
	                            	saveMaiboboDevice();
	                            }
                            }
                            break;
                        case BluetoothDevice.BOND_NONE:
                            LogCat.d("BlueToothTestActivity", "取消配对");
                            break;
                        default:
                            break;
                    }
                }
			}
        };
        actionFoundFilter = new IntentFilter();
        actionFoundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        actionFoundFilter.addAction(BluetoothDevice.ACTION_FOUND);
        actionFoundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        actionFoundFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        actionFoundFilter.addAction(BluetoothDevice.ACTION_UUID);
        actionFoundFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        actionFoundFilter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(broadcastReceiver, actionFoundFilter);
        isReceiverRegistered = true;
	}
	
	/**
	 * Stored bound devices are added before system-bonded ones, both with RSSI -1. Because
	 * addBluetoothDevice matches on address, a device in both sets is updated rather than listed
	 * twice.
	 */
	private void getPairedDevices() {
        final Set<BluetoothDevice> pairedDevices = picAppdata.getBondedDevices();
        if(devices.size() > 0) {
        	for(BluetoothInformationHttp informationHttp : devices) {
        		addBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(informationHttp.getDeviceaddress()), -1);
        	}
        }
        for (BluetoothDevice device : pairedDevices) {
            addBluetoothDevice(device, -1);
        }
        fillDevicesView();
    }
	
    @SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice device, int rssi) {
        String address = null;
        try {
            address = device.getAddress();
        } catch (Exception e) {
            Toast.makeText(context,String.format(context.getResources().getString(R.string.error_adding_device), e.getMessage()), Toast.LENGTH_SHORT).show();
        }
        if ((address == null) || (address.isEmpty())) {
            return;
        }
        String emptyDeviceName = context.getResources().getString(R.string.empty_device_name);
        for (DeviceData data : picAppdata.getSettings().getDevices()) {
            if ((data.getAddress()+"").equals(address)) {
            	data.updateData(device, rssi, emptyDeviceName, bindlist);
                return;
            }
        }
        if((device.getName() != null) && (this.json.contains(device.getName()))) {
        	DeviceData dataToAdd = new DeviceData(device, rssi, emptyDeviceName, bindlist);
        	picAppdata.getSettings().getDevices().add(dataToAdd);
        } else if ((emptyDeviceName != null) && (json.contains(emptyDeviceName))) {
        	DeviceData dataToAdd = new DeviceData(device, rssi, emptyDeviceName, bindlist);
        	picAppdata.getSettings().getDevices().add(dataToAdd);
        } else if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("RBP1702010169")) {
        	DeviceData dataToAdd = new DeviceData(device, rssi, emptyDeviceName, bindlist);
        	picAppdata.getSettings().getDevices().add(dataToAdd);
        }
        // The device list is written out only when statistics collection is on.
        if (picAppdata.collectDevicesStat) {
            picAppdata.serializeDevices();
        }
    }
    
    @SuppressLint("NewApi")
	private void fillDevicesView() {
        filtered = new ArrayList<DeviceData>();
        this.blueloadlist = new ArrayList<String>();
        for (DeviceData device : picAppdata.getSettings().getDevices()) {
            if (!needAddToFiltered(device)) {
                continue;
            }
            // Prefixing with "" turns a null name into the text "null" instead of failing the
            // contains checks.
            String deviceName = "" + device.getName();
            if ((searchFilter == null) || (searchFilter.isEmpty()) || (deviceName.toLowerCase().contains(searchFilter.toLowerCase()))) {
	            if (picAppdata.showNoServicesDevices) {
	            	if(this.json.contains(deviceName)) {
	            		// With bluetoothType above 0, a listed device shows only if its dvtype
	            		// equals that type; with type 0, it shows only if it is not already bound.
	            		if(this.bluetoothType > 0) {
	            			if(this.bluetoothType == device.getDvtype()) {
	            				filtered.add(device);
	            			}
	            		} else if(!this.devicesJson.contains(device.getAddress())) {
	            			filtered.add(device);
	            		}
	            	} else if(device.getName().contains("RBP1702010169") && !this.devicesJson.contains(device.getAddress())
	            			&& (this.bluetoothType == 0 || this.bluetoothType > 0 && this.bluetoothType == 1)) {
	            		filtered.add(device);
	            	}
	            } else {
		            boolean hasServices;
		            if (device.getUuids().size() > 0) {
		                hasServices = true;
		            } else {
		                hasServices = false;
		            }
		            // When devices without services are hidden, a device needs UUIDs plus either a
		            // listed name or an already bound address.
		            if (hasServices) {
		            	if(this.json.contains(deviceName)) {
		            		 filtered.add(device);
		            	} else if (this.devicesJson.contains(device.getAddress())) {
		                     filtered.add(device);
		                 }
		            }
	            }
	        }
            this.blueloadlist.add(device.getAddress());
        }
        adapter.addData(filtered);
        if(filtered.size() == 0) {
        	content.setVisibility(View.VISIBLE);
			// Message priority is: discovery finished, then scan started, then the bound-count
			// text; for example, a bound count of 2 gives a text saying two devices of this type
			// are bound.
			if(isContent) {
				isContent = false;
				content.setText("未找到附近开启的蓝牙设备...");
			} else if(isFirst) {
				content.setText("正在搜索附近的蓝牙设备...");
			} else {
				if(this.getBindCount() > 0) {
					content.setText("您已绑定"+this.getBindCount()+"个"+Utils.getBluetoothName(this.bluetoothType)+"设备,可以搜索绑定更多设备哦");
				} else {
					content.setText("您还未绑定"+Utils.getBluetoothName(this.bluetoothType)+"设备哦,请搜索绑定设备...");
				}
			}
		} else {
			content.setVisibility(View.GONE);
		}
        // Persists the device list after each rebuild.
        picAppdata.saveSettings();
    }
    
    /**
     * Rereads preferences on each call. With bluetoothType above 0 it counts records whose dvtype
     * string equals the type as text, so type 1 counts records with "1"; otherwise it counts every
     * record. Empty or unparsable JSON gives 0.
     */
    private int getBindCount() {
    	int count = 0;
		String json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		if(TextUtils.isEmpty(json)) {
			
		} else {
			List<BluetoothInformationHttp> bindList = new Gson().fromJson(json,new TypeToken<List<BluetoothInformationHttp>>(){}.getType());
			if(bindList == null) {
				
			} else if(this.bluetoothType > 0) {
				for(BluetoothInformationHttp information : bindList) {
					if(information.getDvtype().equals(this.bluetoothType+"")) {
						++count;
					}
				}
			} else {
				count = bindList.size();
			}
		}
		return count;
	}

	/**
	 * Admits a device when its major class is enabled in picAppdata; showOther being true admits
	 * every class.
	 */
	private boolean needAddToFiltered(DeviceData device) {
        return ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO) && picAppdata.showAudioVideo) ||
                ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER) && picAppdata.showComputer) ||
                ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH) && picAppdata.showHealth) ||
                ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) && picAppdata.showImaging) ||
                ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC) && picAppdata.showMisc) ||
                ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING) && picAppdata.showNetworking) ||
                ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL) && picAppdata.showPeripheral) ||
                ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE) && picAppdata.showPhone) ||
                ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY) && picAppdata.showToy) ||
                ((device.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED) && picAppdata.showUncategorized) ||
                picAppdata.showOther;
    }

    private BroadcastReceiver broadcastReceiver;
    /**
     * Acts as a toggle: a second tap during discovery cancels it and restores the panel.
     */
    private void scanForDevices() {
        if (picAppdata.getAdapter().isDiscovering()) {
            picAppdata.getAdapter().cancelDiscovery();
            this.stopScan();
            return;
        } else {
            picAppdata.getAdapter().startDiscovery();
            Meters.discover(context);	// 开发主机上由替身设备应答搜索；真机上不做任何事
            layout1.setVisibility(View.GONE);
    		layout2.setVisibility(View.VISIBLE);
        }
    }
    @SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
	                    case 1:
	                        Toast.makeText(context, "正在与"+connectedDeviceName+"进行绑定", Toast.LENGTH_LONG).show();
	                    	break;
	                    case 2:
	                    	searchList();
	                    	break;
	                    default:
	                        break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

	/**
	 * Keeps ThreadShow looping; handlertime and dismiss set it false.
	 */
	public boolean flag = true;
	private Thread thread;
	/**
	 * The first call starts the polling thread; later calls only set flag to true again.
	 */
	public void searchList() {
		if(this.thread != null) {
			this.flag = true;
		} else {
			this.flag = true;
			thread = new Thread(new ThreadShow());
			thread.start();
		}
	}
	
	private Preference preference;
	private int bluetoothType;
	/**
	 * Each pass posts what=1 to handlertime and sleeps 6000 ms. Since handlertime sets flag false,
	 * the loop normally ends after one pass: post, sleep six seconds, see flag false, exit.
	 */
	class ThreadShow implements Runnable {
		@Override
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
	};

	/**
	 * Runs on the thread that built the dialog, so searchDevices touches the views there rather
	 * than on the polling thread.
	 */
	Handler handlertime = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    			case 1:
    				flag = false;
    				searchDevices();
    				break;
    			default:
    				break;
    		}
    	};
    };

	@Override
	public void onBluetoothRegisterDataBack(String data) {
		if(data != null) {
			this.dismiss();
			load = new BluetoothDictionaryLoad();
			load.onCreate(context, this);
		}
		
	}
	
	public interface OnBlueToothBindCode {
		void onBlueToothBindCode(int statue, String msg);
	}

	/**
	 * Registers the chosen device with the server under "ecard.sem.device.register" using the
	 * system id, name and address; a null address is sent as an empty string.
	 */
	class bluetoothBindingTask extends AsyncTask<Void, Object, PageList<LoginUser>>{

		@Override
		protected void onPreExecute() { }
		
		@Override 
		protected PageList<LoginUser> doInBackground(Void... params) {
			PageList<LoginUser> mList = new PageList<LoginUser>();
			mList.setData(new LoginUser());
			DallavanNameValuePair devicesn = new DallavanNameValuePair("devicesn",deviceid);
			DallavanNameValuePair btname = new DallavanNameValuePair("btname", connectedDeviceName);
			DallavanNameValuePair btaddr = new DallavanNameValuePair("btaddr", connectedDeviceAddress == null ? "":connectedDeviceAddress);
			return (PageList<LoginUser>) HttpApi.getInstance().returnJson(mList,  "ecard.sem.device.register", devicesn,btname,btaddr);
		}
		
		@Override 
		protected void onPostExecute(PageList<LoginUser> result) {
			// With statue 1 and content, exactly one registration leaves the dialog as is, and
			// more than one opens BluetoothRegisterDialog so the user can pick. Without content,
			// error code "0" continues to the dictionary load, a code containing "403" asks for
			// platform registration, and other codes show the server message. A null result, any
			// other statue or an unparsable error shows a network error.
			if(result != null) {
				if(result.statue == 1) {
					if(result.contentJson != null) {
						List<BluetoothRegisterHttp> bluetoothRegisterHttpList = new Gson().fromJson(result.contentJson, new TypeToken<List<BluetoothRegisterHttp>>(){}.getType());
						if(bluetoothRegisterHttpList != null) {
							if(bluetoothRegisterHttpList.size() == 1) {
								
							} else if(bluetoothRegisterHttpList.size() > 1) {
								BluetoothRegisterDialog register = new BluetoothRegisterDialog(context, bluetoothRegisterHttpList, connectedDeviceName, connectedDeviceAddress, BluetoothBindingDialog.this);
								register.show();
							}
						} else {
							Toast.makeText(context, "未知设备", Toast.LENGTH_SHORT).show();
						}
					} else {
						ErrorMessage errorMessage = new Gson().fromJson(result.errorJson,new TypeToken<ErrorMessage>(){}.getType());
						if(errorMessage != null){
							if(errorMessage.getCode().equals("0")) {
								dismiss();
								load = new BluetoothDictionaryLoad();
								load.onCreate(context, BluetoothBindingDialog.this);
								
							} else if (errorMessage.getCode().contains("403")) {
								Toast.makeText(context, "该设备未在平台注册,请先前往平台注册后再次绑定", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, errorMessage.getMsg(), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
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
	public void onBlueToothReturnCode(String forData) {
		if(mcallback != null) {
			mcallback.onBlueToothBindCode(0, forData);
		}
	}
	
	/**
	 * Starts OS pairing through ClsUtils; the outcome arrives as an ACTION_BOND_STATE_CHANGED
	 * broadcast, and failures are only logged.
	 */
	public void Bingding(BluetoothDevice btDev) {
		try {
			ClsUtils.createBond(btDev.getClass(), btDev);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a connector for the device address and attaches mHandler before connect, so
	 * connection messages can reach this dialog.
	 */
	private void bingdingCallback(BluetoothDevice btDev) {
		picAppdata.createConnector(btDev.getAddress());
		picAppdata.getConnector().getHandlers().add(mHandler);
		picAppdata.getConnector().connect();
	}
}
