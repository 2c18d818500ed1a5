/*
 * Shows a dialog that lists nearby and already-paired Bluetooth devices and registers the one the
 * user taps with the platform through HttpApi, sending this phone's device id, the Bluetooth name
 * and the address. Discovery results arrive through a BroadcastReceiver and are merged by address
 * into the shared device list held by PicAppData, then filtered into the ListView. Tapping a
 * device either registers it at once, or first connects to it and registers only after mHandler
 * reports STATE_CONNECTED. A successful registration dismisses the dialog and starts
 * BluetoothDictionaryLoad, whose result is passed on to the caller's OnBlueToothBindCode.
 */
package com.selverio.midefen.abandon;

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

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.DevicesRowAdapter;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.equipment.BluetoothRegisterDialog;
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
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 根据扫描到的设备与BIND字典表绑定
 */
public class BluetoothBindingDialog2 extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener,BluetoothRegisterDialog.OnBluetoothRegisterBack,BluetoothDictionaryLoad.OnBlueToothReturnCode{

    private ProgressDialog loadingDialog;
    private TextView isbooms;
    DevicesRowAdapter adapter;
    /**
     * Rebuilt on every fillDevicesView call; onItemClick indexes it by list position, so it must
     * match what the adapter was last given.
     */
    private ArrayList<DeviceData> filtered;
    private ListView listview;
    private Context context;
    private TextView search;
    /**
     * Matched case-insensitively against device names; an empty or null value lets every name
     * through.
     */
    private String searchFilter = "";

    private IntentFilter actionFoundFilter;
    private IntentFilter actionDiscoveryStartedFilter;
    private IntentFilter actionDiscoveryFinishedFilter;
    private IntentFilter actionServicesFoundFilter;
    /**
     * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean isReceiverRegistered = false;
    private BroadcastReceiver broadcastReceiver;
    private PicAppData picAppdata;

    private Preference preferences;

    private String connectedDeviceName = "";
    /**
     * Stays null when the tapped device is reported as already bound; the registration task then
     * sends an empty btaddr.
     */
    private String connectedDeviceAddress = null;
    private String deviceid;

    /**
     * Holds the address of every device that passes the class filter, even those left out by the
     * name or UUID checks.
     */
    private List<String> blueloadlist = new ArrayList<String>();

    OnBlueToothBindCode mcallback;

    /**
     * Worker started by searchList; dismiss interrupts it so it does not sleep out its six-second
     * wait.
     */
    private Thread thread;

    BluetoothDictionaryLoad load;

    /**
     * Bind entries parsed from saved preferences; each DeviceData is built or updated with this
     * list.
     */
    List<BindModel> bindlist = new ArrayList<BindModel>();

    String json = "";
    
    public BluetoothBindingDialog2(Context context,OnBlueToothBindCode blueBind){
        super(context, R.style.jkjc_alertDialogTheme);
        this.context = context;
        // Sent as devicesn in the registration request.
        deviceid = Utils.getSysDeviceId(context);
        mcallback = blueBind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // setData must run before findBluethoot, since devices added during the first listing are
        // built with bindlist; picAppdata must exist before findView builds the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_bluetooth_binding_list_admon);
        picAppdata = new PicAppData(context);
        preferences = new Preference(context);

        setData();
        findView();
        createLoadingDialog();
        findBluethoot();
    }

    private void setData() {
        // If nothing is saved, bindlist stays an empty list and the dialog still lists devices
        // after the toast.
        json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        if(json!=null&&!json.equals("")){
            bindlist = new Gson().fromJson(json,new TypeToken<List<BindModel>>(){}.getType());
        }else{
            Toast.makeText(context, "未在平台找到你所绑定的设备", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops discovery, the receiver, the connection handler and the polling thread, so none of
     * them keeps calling back into a closed dialog.
     */
    @Override
    public void dismiss(){
        super.dismiss();
        picAppdata.cancelDiscovery();
        unregisterBroadcastReceiver();
        picAppdata.removeHandler(mHandler);
        picAppdata.disconnect();
        flag = false;
        // Interrupting wakes the worker from Thread.sleep; the exception is caught, the loop
        // rechecks flag, which is now false, and the thread ends.
        if(thread!=null&&thread.isAlive()){
            thread.interrupt();
            thread = null;
        }
    }

    private boolean isNet(){
        // Either check passing counts as online.
        return SystemUtils.isNetworkAvailable(context) || SystemUtils.isWifiNetWork(context);
    }

    private void findView(){
        listview = (ListView)findViewById(R.id.listview);
        search = (TextView)findViewById(R.id.search);
        isbooms = (TextView)findViewById(R.id.isbooms);
        search.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        adapter = new DevicesRowAdapter(context,picAppdata);
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v){
        scanForDevices();
    }

    /**
     * A device with no UUIDs is registered; one with UUIDs is only reported, through the toast, as
     * already bound.
     */
    public void onItemClick(AdapterView<?> parent,View view,int position,long id){
        DeviceData device = filtered.get(position);
        connectedDeviceName = device.getName();
        if(device.getUuids().size() == 0) {
            // Type 0 devices are registered directly; other types are connected first, and the
            // registration task runs later from mHandler on STATE_CONNECTED.
            if(device.getType() == 0) {
                connectedDeviceAddress = device.getAddress();

                new bluetoothBindingTask().execute();
            } else {
                BluetoothDevice connectedDevice = picAppdata.getAdapter().getRemoteDevice(device.getAddress());
                picAppdata.createConnector(connectedDevice.getAddress());
                // mHandler must be on the connector's handler list before connect() so that it
                // receives the state messages.
                picAppdata.getConnector().getHandlers().add(mHandler);
                picAppdata.getConnector().connect();
                connectedDeviceAddress = device.getAddress();
            }
        }
        else{
            connectedDeviceAddress = null;
            Toast.makeText(context, device.getName() + "该设备已经绑定过无法再次绑定...", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Posts the registration, then branches on the reply: content JSON means candidate
     * registrations, error JSON carries a result code.
     */
    class bluetoothBindingTask extends AsyncTask<Void,Object,PageList<LoginUser>>{

        @Override
        protected void onPreExecute(){

        }

        @Override
        protected PageList<LoginUser> doInBackground(Void...params){
            PageList<LoginUser> mList = new PageList<LoginUser>();
            mList.setData(new LoginUser());
            // PageList is seeded with a LoginUser data object before the call; returnJson returns
            // the filled result, or null, which onPostExecute reports as a network error.
            return HttpApi.getInstance().returnJson(mList,"ecard.sem.device.register",new DallavanNameValuePair("devicesn",deviceid),new DallavanNameValuePair("btname",connectedDeviceName),new DallavanNameValuePair("btaddr",connectedDeviceAddress == null?"":connectedDeviceAddress));
        }

        @Override
        protected void onPostExecute(PageList<LoginUser> result){
            if(result != null){
                if(result.statue == 1){
                    if(result.contentJson != null){
                        List<BluetoothRegisterHttp> bluetoothRegisterHttpList = new Gson().fromJson(result.contentJson,new TypeToken<List<BluetoothRegisterHttp>>(){
                        }.getType());
                        if(bluetoothRegisterHttpList != null){
                            // A single candidate leads to no action here; two or more open
                            // BluetoothRegisterDialog, whose choice comes back through
                            // onBluetoothRegisterDataBack.
                            if(bluetoothRegisterHttpList.size() == 1){
                            }else if(bluetoothRegisterHttpList.size() > 1){
                                BluetoothRegisterDialog register = new BluetoothRegisterDialog(context,bluetoothRegisterHttpList,connectedDeviceName,connectedDeviceAddress,BluetoothBindingDialog2.this);
                                register.show();
                            }
                        }else{
                            Toast.makeText(context, "未知设备", Toast.LENGTH_SHORT).show();
                        }
                    } else{
                        // Without content, errorJson is parsed; a code of exactly "0" counts as
                        // success.
                        ErrorMessage errorMessage = new Gson().fromJson(result.errorJson,new TypeToken<ErrorMessage>(){
                        }.getType());
                        if(errorMessage != null){
                            if(errorMessage.getCode().equals("0")){
                                // Same path as onBluetoothRegisterDataBack: close the dialog, then
                                // load the dictionary, whose answer arrives in
                                // onBlueToothReturnCode.
                                dismiss();
                                load = new BluetoothDictionaryLoad();
                                load.onCreate(context,BluetoothBindingDialog2.this);
                            }else if(errorMessage.getCode().contains("403")){
                                Toast.makeText(context, "该设备未在平台注册,请先前往平台注册后再次绑定", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(context, errorMessage.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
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

    private void findBluethoot(){
        // Network is checked before Bluetooth; either one missing shows the message and hides the
        // search button, so no scan can be started.
        if(isNet()){
            if(!picAppdata.getAdapter().isEnabled()){
                isbooms.setText("您的设备未开启蓝牙...");
                isbooms.setVisibility(View.VISIBLE);
                search.setVisibility(View.GONE);
            }else{
                loadSettings();
                searchDevices();
            }
        }else{
            isbooms.setText("您的设备未开启网络...");
            isbooms.setVisibility(View.VISIBLE);
            search.setVisibility(View.GONE);
        }
    }

    private void createLoadingDialog(){
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(context.getResources().getString(R.string.jkjc_searching));
        // The back key cannot close the spinner; only the stop button, which also cancels
        // discovery, or the discovery-finished broadcast closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.setButton(DialogInterface.BUTTON_NEGATIVE,context.getResources().getString(R.string.jkjc_stop),new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){
                dialog.dismiss();
                picAppdata.cancelDiscovery();
            }
        });
    }

    private void loadSettings(){
        picAppdata.loadSettings();
    }

    /**
     * Each call makes a new receiver and registers it for four actions. searchList() calls this
     * again through handlertime while the first receiver may still be registered; that earlier
     * one is unregistered before the new one is made.
     */
    private void searchDevices(){
        getPairedDevices();
        unregisterBroadcastReceiver();
        broadcastReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context,Intent intent){
                String action = intent.getAction();
                // Only found and discovery-finished broadcasts do any work; UUID and
                // discovery-started events are received but ignored.
                if(BluetoothDevice.ACTION_FOUND.equals(action)){
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Short.MIN_VALUE stands in for a found event that carries no RSSI.
                    int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI,Short.MIN_VALUE);
                    if(device != null){
                        addBluetoothDevice(device,rssi);
                        fillDevicesView();
                    }
                }else if(BluetoothDevice.ACTION_UUID.equals(action)){
                }else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)){

                }else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                    // Closes the spinner opened by scanForDevices and refreshes the list a last
                    // time.
                    loadingDialog.dismiss();
                    fillDevicesView();
                }
            }
        };

        actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        this.context.registerReceiver(broadcastReceiver,actionFoundFilter);

        actionDiscoveryStartedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        this.context.registerReceiver(broadcastReceiver,actionDiscoveryStartedFilter);

        actionDiscoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.context.registerReceiver(broadcastReceiver,actionDiscoveryFinishedFilter);

        actionServicesFoundFilter = new IntentFilter(BluetoothDevice.ACTION_UUID);
        this.context.registerReceiver(broadcastReceiver,actionServicesFoundFilter);
        isReceiverRegistered = true;
    }

    // 寻找已经绑定的设备
    private void getPairedDevices(){
        // Paired devices are listed with rssi -1 before any discovery result arrives.
        Set<BluetoothDevice> pairedDevices = picAppdata.getBondedDevices();
        for(BluetoothDevice device:pairedDevices){
            addBluetoothDevice(device,-1);
        }
        fillDevicesView();
    }

    @SuppressLint("NewApi")
    private void addBluetoothDevice(BluetoothDevice device,int rssi){
        String deviceAddress = null;
        try{
            // If reading the address fails, it stays null and the device is skipped after the
            // toast.
            deviceAddress = device.getAddress();
        }catch(Exception ex){
            Toast.makeText(context,String.format(context.getResources().getString(R.string.jkjc_error_adding_device),ex.getMessage()),Toast.LENGTH_SHORT).show();
        }
        if(deviceAddress != null && !deviceAddress.isEmpty()){
            boolean needAdd = true;
            String deviceName = context.getResources().getString(R.string.jkjc_empty_device_name);

            for(DeviceData data:picAppdata.getSettings().getDevices()){
                // Prefixing "" turns a null stored address into the text "null", so equals never
                // runs on null; entries are matched by exact address string.
                String bondedDeviceAddress = "" + data.getAddress();
                if(bondedDeviceAddress.equals(deviceAddress)){
                    data.updateData(device,rssi,deviceName,bindlist);
                    needAdd = false;
                    break;
                }
            }
            // A known address is updated in place, so repeated found events for one device never
            // create a duplicate entry.
            if(needAdd){
                DeviceData dataToAdd = new DeviceData(device,rssi,deviceName,bindlist);
                picAppdata.getSettings().getDevices().add(dataToAdd);
                if(picAppdata.collectDevicesStat){
                    picAppdata.serializeDevices();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void fillDevicesView(){
        // Fresh lists each call, so a refresh reflects the current shared device list and filter
        // rather than adding to old results.
        filtered = new ArrayList<DeviceData>();
        blueloadlist = new ArrayList<String>();

        for(DeviceData item:picAppdata.getSettings().getDevices()){
            if(needAddToFiltered(item)){
                String name = "" + item.getName();
                // Example: a filter of "Ox" lowercases to "ox" and matches the name "Pulse OXI",
                // which lowercases to "pulse oxi".
                if(searchFilter == null || searchFilter.isEmpty() || name.toLowerCase().contains(searchFilter.toLowerCase())){
                    if(picAppdata.showNoServicesDevices){
                        filtered.add(item);
                    }else{
                        // With showNoServicesDevices off, only devices with at least one UUID are
                        // listed.
                        boolean hasUuids = item.getUuids().size() > 0;
                        if(hasUuids){
                            filtered.add(item);
                        }
                    }
                }
                blueloadlist.add(item.getAddress());
            }
        }
        // The full filtered list is handed over and settings are saved on every refresh, including
        // each found event.
        adapter.addData(filtered);
        picAppdata.saveSettings();
    }

    private boolean needAddToFiltered(DeviceData item){
        // A device passes when its major class has its show flag set, and showOther lets every
        // device pass; for example, a HEALTH device is dropped when both showHealth and showOther
        // are false.
        return (item.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO && picAppdata.showAudioVideo) || (item.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER && picAppdata.showComputer) || (item.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH && picAppdata.showHealth) || (
                item.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING && picAppdata.showImaging) || (item.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC && picAppdata.showMisc) || (
                item.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING && picAppdata.showNetworking) || (item.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL && picAppdata.showPeripheral) || (
                item.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE && picAppdata.showPhone) || (item.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY && picAppdata.showToy) || (
                item.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED && picAppdata.showUncategorized) || picAppdata.showOther;
    }

    private void scanForDevices(){
        // Acts as a toggle: a running scan is cancelled and the spinner closed, otherwise a scan
        // is started and the spinner shown.
        if(picAppdata.getAdapter().isDiscovering()){
            picAppdata.getAdapter().cancelDiscovery();
            loadingDialog.dismiss();
        }else{
            picAppdata.getAdapter().startDiscovery();
            loadingDialog.show();
        }
    }

    private void unregisterBroadcastReceiver(){
        if(isReceiverRegistered){
            context.unregisterReceiver(broadcastReceiver);
            isReceiverRegistered = false;
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(){

        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg){
            // Only what == 1 messages, carrying the connector state in arg1, are handled; others
            // are ignored.
            switch(msg.what){
            case 1: // connection status
                switch(msg.arg1){
                case PicAppData.STATE_NONE: // DISCONNECTED
                    Toast.makeText(context,"与" + connectedDeviceName + "连接丢失",Toast.LENGTH_LONG).show();
                    break;
                case PicAppData.STATE_CONNECTING: // CONNECTING
                    Toast.makeText(context,"正在尝试与" + connectedDeviceName + "进行绑定",Toast.LENGTH_LONG).show();
                    break;
                // On connect, the receiver is re-created through searchList and the registration
                // task is started with the address set in onItemClick.
                case PicAppData.STATE_CONNECTED: // CONNECTED
                    searchList();
                    new bluetoothBindingTask().execute();
                    break;
                }
                break;
            }
        }
    };

    /**
     * Read by the ThreadShow worker and written on the main thread by searchList, handlertime and
     * dismiss.
     */
    public boolean flag = true;

    /**
     * Receives the string returned by BluetoothDictionaryLoad after a successful registration.
     */
    public interface OnBlueToothBindCode{
        public void onBlueToothBindCode(String data);
    }

    public void searchList(){
        // If a thread object already exists, only flag is set and no new thread is started.
        if(thread != null){
            flag = true;
        }else{
            flag = true;
            thread = new Thread(new ThreadShow());
            thread.start();
        }
    }

    class ThreadShow implements Runnable{

        @Override
        public void run(){
            // Each pass posts one message, then sleeps six seconds; since handlertime clears flag
            // when the message arrives, the loop normally ends after its first pass.
            while(flag){
                try{
                    Message msg = new Message();
                    msg.what = 1;
                    handlertime.sendMessage(msg);
                    Thread.sleep(6000);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    Handler handlertime = new Handler(){

        @Override
        public void handleMessage(Message msg){
            if(msg.what == 1)
            {
                // Clearing flag before searchDevices stops the worker after its current sleep, so
                // one searchList call leads to one receiver refresh.
                flag = false;
                searchDevices();
            }
        }
    };

    @Override
    public void onBluetoothRegisterDataBack(String data){
        // A null result from the register dialog leaves this dialog open.
        if(data != null){
            dismiss();
            load = new BluetoothDictionaryLoad();
            load.onCreate(context,this);
        }
    }

    @Override
    public void onBlueToothReturnCode(String data){
        // Without a callback the dictionary result is dropped.
        if(mcallback != null){
            mcallback.onBlueToothBindCode(data);
        }
    }

}
