/*
 * Runs a dialog that steps through a list of health-device types and collects one Bluetooth
 * measurement for each type. show() loads the bound-device list from Preference, checks that every
 * requested type is known, registers a discovery receiver and starts a classic Bluetooth scan.
 * When the scan finishes, the found devices are filtered by name and type into filtereList. A
 * background thread then ticks handlertime every five seconds, and each tick connects to the next
 * device. The device helper classes report back through the On...Back interfaces, and
 * judgmentStandards either removes the measured type, retries the connection or moves on. The
 * shared flag field decides whether a tick may advance, and dismiss() tears everything down.
 */
package com.midefen.operation.logic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvomex.healthylib.R;
import com.midefen.DeviceData;
import com.midefen.PicAppData;
import com.midefen.equipment.BluetoothAnimalHeat;
import com.midefen.equipment.BluetoothBG;
import com.midefen.equipment.BluetoothBlood;
import com.midefen.equipment.BluetoothMeiLenWeight;
import com.midefen.equipment.BluetoothSpo2;
import com.midefen.equipment.SuccessTickView;
import com.midefen.http.utils.SystemUtils;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BindModel;
import com.midefen.model.BluetoothData;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.Spo2;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.midefen.utils.OptAnimationLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙循环监测
 */
public class BluetoothLoopFilter extends Dialog implements BluetoothSpo2.OnSpo2Back, BluetoothBlood.OnBPBack,
        BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothBG.OnBGBack , View.OnClickListener{


    private Context context;
    private Preference preference;
    private String json;
    /**
     * Gate between the five-second tick and the connection results. The tick advances only while
     * flag is true and clears it before each connect. A result, a skip or a final failure sets it
     * again; scanning clears it so no device is tried mid-scan.
     */
    private boolean flag = true;//用于循环数据
    /**
     * Replaced by the list parsed in setData and handed to every DeviceData that
     * addBluetoothDevice creates or updates.
     */
    List<BindModel> bindlist = new ArrayList<BindModel>();//绑定设备列表

    private PicAppData picAppdata;
    private BroadcastReceiver broadcastReceiver;

    private IntentFilter actionFoundFilter;
    private IntentFilter actionDiscoveryFinishedFilter;
    private IntentFilter actionServicesFoundFilter;
    private IntentFilter actionDiscoveryStartedFilter;

    /**
     * Rebuilt on every finished scan by fillDevicesView, holding the found devices whose name
     * appears in the stored device information.
     */
    private ArrayList<DeviceData> filtered;

    /**
     * Paired with broadcastReceiver so unregisterBroadcastReceiver only unregisters after
     * searchDevices has registered.
     */
    private boolean isReceiverRegistered = false;
    /**
     * Left empty, so the name check in fillDevicesView keeps every device name.
     */
    private String searchFilter = "";

    /**
     * Set by the first ACTION_DISCOVERY_FINISHED of a scan so later finish broadcasts for the same
     * scan do not filter again. The handler and show() clear it before a new scan.
     */
    private boolean isFirst = false;// 查找完毕
    private String recode = "";//查询条件
    /**
     * Upper bound compared against reconnectCount. The constructor replaces it only with a
     * positive countNo.
     */
    private int recodeNo = 3;//每一个设备失败后 可连接的次数
    private int reconnectCount = 0;//每一个设备失败后 重连接的次数

    int deviceIndex = 0;//用于设备类型增加
    int scan = 0 ;// 用于重复扫描
    /**
     * Lets only the first failure callback of an attempt schedule a reconnect. It is cleared when
     * a reconnect is scheduled and set again when the delayed task starts the new attempt.
     */
    private boolean isMessage = true;//是否提示重连弹窗
    /**
     * Types still waiting for a measurement. deleteString shrinks it after each success, and an
     * empty array means the run is complete.
     */
    private String[] remainingTypes;//循环字符串
    /**
     * True until the first tick of the handler. disposeDate uses it to tell the first pass, which
     * starts the ticking thread, from a rescan, which only rewinds deviceIndex.
     */
    private boolean isScans = true;//是不循环

    /**
     * Receives each successful measurement and the cancel press, and is invoked from the result
     * callbacks and onClick.
     */
    private OnBluetoothLoopFilter mcallback;// 回调接口


    private String connectedDeviceName;// 连接设备名称
    private String connectedDeviceAddress;// 连接设备地址
    /**
     * Copied from the device being connected. It selects the branch in bluetoothCallType,
     * judgmentStandards, closeConnect and openConnect, and it is the value passed to deleteString
     * on success.
     */
    private int bluetoothType;//设备类型 1血压，2血糖，3血氧，4体重秤,10体温枪

    //连接成功后的设备类
    private BluetoothBlood bluetoothBlood;//血压
    private BluetoothBG bluetoothBG;//血糖
    private BluetoothSpo2 bluetoothSpo2;//血氧
    private BluetoothAnimalHeat bluetoothAnimalHeat;// 体温枪
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;// 美伦体重秤
    private BluetoothData bluetoothData;//返回数据
    /**
     * String form of DeviceData.getType() for the current device. Type 4 connects only when it is
     * "0", and dismiss destroys the weight helper only in that case.
     */
    private String bind ; // 绑定类型


    // 响应蓝牙回调接口  注意及时置空，防止内存泄漏
    public interface OnBluetoothLoopFilter {
        /**
         * Called with the raw result JSON and the device type after a successful reading, or with
         * "" and 0 when the button is pressed.
         */
        void onBluetoothLoopFilterBack(String json, int code);
    }

    /**
     * Stores the requested types both as an array and as their JSON text. The JSON text is what
     * disposeDate searches, so both must be kept in step, as deleteString does.
     */
    public BluetoothLoopFilter(Context context, OnBluetoothLoopFilter mback, String[] recode, int countNo) {
        super(context, R.style.alertDialogTheme2);
        this.mcallback = mback;
        this.setContext(context);
        isScans = true;
        // Only a positive countNo overrides the retry limit; 0 or a negative value keeps the
        // default of 3.
        if (countNo != 0) {
            if (countNo > 0) {
                recodeNo = countNo;
            }
        }
        remainingTypes = recode;
        Gson gson = new Gson();
        // Gson turns an array such as {"1","3"} into the text ["1","3"]. Each type is quoted,
        // which the substring test in disposeDate depends on.
        this.recode = gson.toJson(remainingTypes);

        // Animations are loaded once here and reused by every later call to showPlayAnimation.
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);

        anim1 = AnimationUtils.loadAnimation(context, R.anim.alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.alpha2);

    }
    // 加载动画
    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;

    private TextView title_text;
    private ProgressBar custom_image;
    private FrameLayout error_frame;
    private FrameLayout success_frame;
    private FrameLayout warning_frame;

    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private SuccessTickView msuccessView;
    private Animation anim1, anim2;

    /**
     * Cancel control: onClick reports code 0 to the callback and closes the dialog.
     */
    TextView btn_sub ;
    /**
     * The layout is inflated on the first show(), so every view field stays null until then;
     * showPlayAnimation null-checks them for that reason.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.connectivity_bluetooth_dialog);
        findView();
    }

    /**
     * Binds the status views. The tick view and both masks are looked up inside success_frame, so
     * that frame must exist in the layout.
     */
    private void findView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);

        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);

        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);

        btn_sub = (TextView)findViewById(R.id.btn_sub) ;

        btn_sub.setOnClickListener(this);
    }

    /**
     * Each show() starts a fresh run: it resets the pass state and reloads the bound devices
     * before scanning.
     */
    @Override
    public void show() {
        // super.show() goes first because it triggers onCreate on the first display, so the views
        // exist before setData writes status text into them.
        super.show();
        isScans = true;
        deviceIndex = 0;
        scan = 0 ;
        isFirst = false;
        //从本地获取绑定数据，然后同步
        setData();
    }

    /**
     * Stops discovery, unregisters the receiver and disconnects, then cancels the pending timers,
     * stops the ticking thread and releases each device helper, so no callback arrives after the
     * dialog closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        picAppdata.cancelDiscovery();
        unregisterBroadcastReceiver();
        picAppdata.disconnect();//主蓝牙连接断开

        // timer holds the delayed reconnect from openConnect, and timer2 holds the delayed close
        // after all types are measured.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }

        if (timer3 != null) {
            timer3.cancel();
            timer3 = null;
        }
        if (task3 != null) {
            task3.cancel();
            task3 = null;
        }

        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (task2 != null) {
            task2.cancel();
            task2 = null;
        }
        // Interrupting the sleep makes ThreadShow return. Nulling the field lets a later
        // disposeDate start a new thread.
        if (thread != null&&thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }
        if (bluetoothBlood != null) {
            bluetoothBlood.onBpDestroy();//关闭蓝牙4.0
            bluetoothBlood = null;
        }
        if (bluetoothBG != null) {
            bluetoothBG.onBGDestroy();//关闭蓝牙4.0
            bluetoothBG = null;
        }
        if (bluetoothSpo2 != null) {
            bluetoothSpo2.onSpo2Destroy();//关闭蓝牙4.0
            bluetoothSpo2 = null;
        }
        if (bluetoothAnimalHeat != null) {
            bluetoothAnimalHeat.onAnimalHeatDestroy();//关闭蓝牙4.0
            bluetoothAnimalHeat = null;
        }
        // The weight helper is created only for bind "0", so it is released only in that case.
        if (bind != null && !bind.equals("")) {
            if (bind.equals("0")) {
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();//关闭蓝牙4.0
                    bluetoothMeiLenWeight = null;
                }
            }
        }

    }

    // 设置上下文对象
    public void setContext(Context context) {
        // Preference and PicAppData are both built on this context. The constructor calls this, so
        // they exist before show() runs.
        this.context = context;
        preference = new Preference(context);
        picAppdata = new PicAppData(this.context);
    }

    /**
     * 设置绑定设备循环连接
     */
    private void setData() {
        // Reads the bound device list saved under BLUETOOTHTYPE; the same text is later searched
        // by addBluetoothDevice for device names.
        json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        // With nothing stored, a failure message is shown and no scan starts.
        if (json == null || json.equals("")) {
            showPlayAnimation(2, "\u672a\u5728\u5e73\u53f0\u627e\u5230\u4f60\u6240\u7ed1\u5b9a\u7684\u8bbe\u5907");
            return;
        } else {
            Gson gson = new Gson();
            bindlist = gson.fromJson(json, new TypeToken<List<BindModel>>() {
            }.getType());
        }

        // Scanning begins only when every requested type is present in the stored device
        // information; otherwise a failure message is shown.
        if (ismatch()) {
            findBluethoot("\u6b63\u5728\u641c\u7d22\u9644\u8fd1\u8bbe\u5907...");
        } else {
            showPlayAnimation(2, "\u6240\u8981\u76d1\u6d4b\u7684\u8bbe\u5907\u4e0e\u7ed1\u5b9a\u8bbe\u5907\u4e0d\u5339\u914d,\u8bf7\u7ed1\u5b9a\u6216\u540c\u6b65\u6570\u636e");
        }
    }

    /**
     * 用于判断循环字符串与绑定字符串是否匹配
     *
     * @return
     */
    private boolean ismatch() {
        // Starts with all requested types and removes each one that equals the dvtype of some
        // stored device. For example, requested ["1","3"] against stored dvtypes 1 and 4 leaves
        // ["3"] and returns false. An empty request list returns true.
        List<String> remaining = new ArrayList<String>();
        for (int i = 0; i <remainingTypes.length ; i++) {
            remaining.add(remainingTypes[i]);
        }
        String open = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        Gson gson1 = new Gson();
        // Gson returns null for null input, so missing stored information leaves the list null and
        // skips the removal loop.
        List<BluetoothInformationHttp> httplist = gson1.fromJson(open, new TypeToken<List<BluetoothInformationHttp>>() {
        }.getType());

        // The break stops at the first matching device; duplicate requested types each remove one
        // copy from remaining.
        if (httplist != null && httplist.size() > 0) {
            for (int i = 0; i < remainingTypes.length; i++) {
                for (int j = 0; j < httplist.size(); j++) {
                    if (remainingTypes[i].equals(httplist.get(j).getDvtype())) {
                        remaining.remove(remainingTypes[i]);
                        break;
                    }
                }
            }
        }
        // Any type left unmatched makes the result false.
        if (remaining.size() <= 0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 用于连接蓝牙设备
     *
     * @param msg
     */
    private void findBluethoot(String msg) {
        // Checks network availability first, then whether the Bluetooth adapter is enabled; either
        // failure shows a message and nothing is registered or started.
        if (!isNet()) {
            showPlayAnimation(2, "\u60a8\u7684\u8bbe\u5907\u672a\u5f00\u542f\u7f51\u7edc...");
            return;
        }
        if (!picAppdata.getAdapter().isEnabled()) {
            showPlayAnimation(2, "\u60a8\u7684\u8bbe\u5907\u672a\u5f00\u542f\u84dd\u7259...");
            return;
        } else {
            // The receiver is registered by searchDevices before scanForDevices starts discovery,
            // so found and finished broadcasts from this scan are not missed.
            loadSettings();
            searchDevices();
            scanForDevices(msg);
        }
    }

    /**
     * 加载设置
     */
    private void loadSettings() {
        // Loads the saved device list that addBluetoothDevice and fillDevicesView read and update.
        picAppdata.loadSettings();
    }
    /**
     * 注册用于搜索设备的Broadcast Receivers
     */
    private void searchDevices() {
        // A single receiver handles all four actions. Found devices are merged into the settings
        // list, and the finish broadcast triggers filtering.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Short.MIN_VALUE is the fallback when the broadcast carries no signal
                    // strength.
                    int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    if (device != null) {
                        addBluetoothDevice(device, rssi);
                    }
                } else if (BluetoothDevice.ACTION_UUID.equals(action)) {
                    // 不处理
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    // 搜索开始
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // 搜索结束
                    if (!isFirst) {
                        // Marking the scan as handled before filtering stops a repeated finish
                        // broadcast from starting a second filter pass.
                        isFirst = true;
                        fillDevicesView(isFirst);
                    }
                    // Called after every finish broadcast, whether or not filtering ran.
                    picAppdata.cancelDiscovery();
                }
            }
        };

        // The same receiver is registered once per filter. The one unregisterReceiver call in
        // unregisterBroadcastReceiver removes all of them.
        actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(broadcastReceiver, actionFoundFilter);
        actionDiscoveryStartedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        context.registerReceiver(broadcastReceiver, actionDiscoveryStartedFilter);
        actionDiscoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(broadcastReceiver, actionDiscoveryFinishedFilter);
        actionServicesFoundFilter = new IntentFilter(BluetoothDevice.ACTION_UUID);
        context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);
        // Stays true until dismiss, so rescans reuse this registration instead of registering
        // again.
        isReceiverRegistered = true;

    }

    @SuppressLint("NewApi")
    private void fillDevicesView(boolean flag) {
        // Keeps a saved device when its name occurs anywhere in the stored device information
        // text, then passes the result to disposeDate only when flag is true.
        filtered = new ArrayList<>();
        for (DeviceData item : picAppdata.getSettings().getDevices()) {
            // Concatenating with "" turns a null name into "null" instead of throwing on
            // toLowerCase.
            String name = "" + item.getName();
            if (searchFilter != null && !searchFilter.isEmpty()) {
                if (!name.toLowerCase().contains(searchFilter.toLowerCase())) {
                    continue;
                }
            }
            // When devices without services are allowed, the service check is skipped and only the
            // name match decides.
            if (picAppdata.showNoServicesDevices) {
                String json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
                // This is a plain substring test on the JSON text, so a name that is part of a
                // longer stored name also matches.
                if (json.contains(name)) {
                    filtered.add(item);
                }
                continue;
            }
            // Otherwise a device must have at least one UUID and a matching name.
            boolean hasServices = item.getUuids().size() > 0;
            if (hasServices) {
                String json = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
                if (json.contains(name)) {
                    filtered.add(item);
                }
            }
        }

        // The only caller passes isFirst, which has just been set to true, so filtering always
        // proceeds from the receiver.
        if (flag) {
            disposeDate(filtered);
        }
        // Persists the device list, including any entries addBluetoothDevice added during this
        // scan.
        picAppdata.saveSettings();
    }

    private void unregisterBroadcastReceiver() {
        // The check uses the receiver reference and isReceiverRegistered, so a receiver that was
        // already unregistered is not unregistered again.
        if (broadcastReceiver != null && isReceiverRegistered) {
            context.unregisterReceiver(broadcastReceiver);
            isReceiverRegistered = false;
        }
    }

    /**
     * 增加蓝牙设备
     *
     * @param device
     * @param rssi
     */
    @SuppressLint("NewApi")
    private void addBluetoothDevice(BluetoothDevice device, int rssi) {
        // Merges one found device into the saved list by address. A known address is updated in
        // place; a new one is added only if it matches the bound list.
        String deviceAddress = null;
        try {
            deviceAddress = device.getAddress();
        } catch (Exception ex) {
            // Ignore
        }
        // A device whose address cannot be read, or is empty, is ignored.
        if (deviceAddress == null)
            return;
        if (deviceAddress.isEmpty())
            return;
        // Placeholder name passed to DeviceData and also used as a fallback match against the
        // bound list.
        String emptyName = context.getResources().getString(R.string.empty_device_name);
        boolean found = false;
        // The address comparison uses "" + address so a null stored address becomes "null" and
        // never equals a real address.
        for (DeviceData item : this.picAppdata.getSettings().getDevices()) {
            String address = "" + item.getAddress();
            if (address.equals(deviceAddress)) {
                item.updateData(device, rssi, emptyName, bindlist);
                found = true;
                break;
            }
        }
        if (!found) {
            // json here is the BLUETOOTHTYPE text loaded in setData. A new device is stored only
            // if its name, or the placeholder name, occurs in that text.
            if (device.getName() != null && json.contains(device.getName())) {
                DeviceData dataToAdd = new DeviceData(device, rssi, emptyName, bindlist);
                picAppdata.getSettings().getDevices().add(dataToAdd);
            } else if (emptyName != null && json.contains(emptyName)) {
                DeviceData dataToAdd = new DeviceData(device, rssi, emptyName, bindlist);
                picAppdata.getSettings().getDevices().add(dataToAdd);
            }

            // Collection of device statistics is optional and is controlled by PicAppData.
            if (this.picAppdata.collectDevicesStat) {
                this.picAppdata.serializeDevices();
            }
        }
    }

    /**
     * 蓝牙搜索
     *
     * @param msg
     */
    private void scanForDevices(String msg) {

        // After the first pass, each call counts one more rescan.
        if (!isScans) {
            scan++;
        }

        // Holds the tick loop still until the next finished scan runs disposeDate.
        flag = false;
        // If a scan is already running, this call cancels it and shows a failure message instead
        // of starting a new one.
        if (picAppdata.getAdapter().isDiscovering()) {
            picAppdata.getAdapter().cancelDiscovery();
            showPlayAnimation(2, "\u7ed3\u675f\u641c\u7d22");
        } else {
            picAppdata.getAdapter().startDiscovery();
            showPlayAnimation(1, msg);
        }
    }

    /**
     * 判断网络是否连接
     */

    private boolean isNet() {
        //判断网络和WF是否可用
        return SystemUtils.isNetworkAvailable(context) || SystemUtils.isWifiNetWork(context);
    }

    private ArrayList<DeviceData> filtereList;

    /**
     * 将扫描后的列表与本地一一比对，筛选出要连接的设备
     *
     * @param lists 获得的列表
     */
    private void disposeDate(ArrayList<DeviceData> lists) {
        // Rebuilt on every pass from the latest filtered list, so a rescan works only on devices
        // found in that scan.
        filtereList = new ArrayList<>();
        for (DeviceData data : lists) {
            // A device is kept when its dvtype occurs as a quoted element inside recode, the JSON
            // array of the types still to be measured. For example, if recode is ["1","3"], a
            // device with dvtype 3 is kept.
            if (recode.contains("\"" + data.getDvtype() + "\"")) {
                filtereList.add(data);
            }
        }

        // At least one device matched, so a success state is shown with the count.
        if (filtereList.size() > 0) {
            showPlayAnimation(3, "\u9644\u8fd1\u5f00\u542f\u8bbe\u5907:" + filtereList.size() + "\u4e2a");
            // The first pass starts the ticking thread once. A rescan only rewinds deviceIndex to
            // 0, because the thread is still running.
            if (isScans) {
                flag = true;//放开循环
                if (thread == null) {
                    thread = new Thread(new ThreadShow());
                    thread.start();
                }
            } else {
                deviceIndex = 0;
                flag = true;//放开循环
            }
        } else {
            // With no matching device, flag stays false and the loop does not advance. The message
            // differs between the first pass and a rescan.
            if (isScans) {
                showPlayAnimation(2, "\u672a\u627e\u5230\u8981\u76d1\u6d4b\u7684\u8bbe\u5907");
            } else {
                showPlayAnimation(2, "\u672a\u627e\u5230\u9644\u8fd1\u5f00\u542f\u7684\u5065\u5eb7\u76d1\u6d4b\u8bbe\u5907.");
            }

        }
    }

    /**
     * type 1 shows the spinner, type 2 shows the warning frame and type 3 shows the success frame
     * with its tick animation. Any other value changes nothing.
     */
    private void showPlayAnimation(int type, String message) {
        switch (type) {
            case 1://进行中
                // Each view is checked because this can run before onCreate has bound the views.
                if (custom_image != null) {
                    custom_image.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.setVisibility(View.GONE);
                }
                if (title_text != null) {
                    title_text.setText(message);
                }
                // Clears the success mask animations so a later success starts them from the
                // beginning.
                restore();
                break;
            case 2://失败
                if (custom_image != null) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.setVisibility(View.GONE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.VISIBLE);
                    warning_frame.startAnimation(anim2);
                }
                if (title_text != null) {
                    title_text.setText(message);
                }
                restore();
                break;
            case 3://成功
                if (custom_image != null) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.startAnimation(anim2);
                    success_frame.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.GONE);
                }
                if (title_text != null) {
                    title_text.setText(message);
                }
                // Only the success state plays the tick and mask animations.
                playAnimation();
                break;
        }

    }

    /**
     * Starts the tick drawing and the right-mask animation loaded in the constructor.
     */
    private void playAnimation() {
        if (msuccessView != null) {
            msuccessView.startTickAnim();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    /**
     * Stops any running mask animation on both sides.
     */
    private void restore() {
        if (mSuccessLeftMask != null) {
            mSuccessLeftMask.clearAnimation();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.clearAnimation();
        }
    }


    /**
     * The ticking thread, started once per show() by disposeDate and interrupted by dismiss.
     */
    private Thread thread;

    /**
     * Sleeps for time milliseconds, then posts message 1 to handlertime, forever until
     * interrupted. All device stepping happens in the handler, not on this thread.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    // An interrupt during this sleep ends the loop through the
                    // InterruptedException branch.
                    Thread.sleep(time);
                    Message msg = new Message();
                    msg.what = 1;
                    handlertime.sendMessage(msg);
                } catch (InterruptedException e) {
                    // 关闭弹窗时停止循环
                    return;
                } catch (Exception e) {
                    // Any other exception is printed and the loop continues with the next tick.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tick period in milliseconds: one device step is attempted at most every 5 seconds.
     */
    int time = 5000;

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that builds the
     * dialog. Each tick from ThreadShow is handled there.
     */
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // While a connection is in progress flag is false, so ticks pass without effect
                // until a result or skip sets it.
                if (flag) {
                    // Marks that the first pass has started, so a later disposeDate rewinds
                    // instead of starting another thread.
                    isScans = false;
                    flag = false;
                    // Steps through filtereList one device per tick. deviceIndex is the index of
                    // the next device to try. When deviceIndex reaches the list size, the current
                    // pass is over. flag is cleared before each connect and is set again only by a
                    // result, a skip or a failure, so a device is never started while the previous
                    // one is still being handled.
                    if (filtereList.size() != deviceIndex) {
                        bluetoothCallType(filtereList.get(deviceIndex));//进入连接
                        deviceIndex++;
                    } else {
                        // End of a pass. An empty remainingTypes means every type was measured, so
                        // the dialog closes 1500 ms after showing success.
                        if (remainingTypes.length == 0) {
                            showPlayAnimation(3, "\u5df2\u7ecf\u76d1\u6d4b\u5b8c\u6bd5");
                            // The close runs from a Timer thread, and task2 is kept so dismiss can
                            // cancel it.
                            timer2 = new Timer();
                            task2 = new TimerTask() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            };
                            timer2.schedule(task2, 1500);
                        } else {
                            showPlayAnimation(2, "\u68c0\u6d4b\u5230\u4f60\u6709\u5065\u5eb7\u8bbe\u5907\u672a\u5b8c\u6210\u68c0\u6d4b");
                            // Some types remain, so after 3000 ms a new scan starts. flag stays
                            // false meanwhile, so ticks do nothing until disposeDate sets it.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing isFirst lets the next finish broadcast filter
                                    // devices again.
                                    isFirst = false;//放开监测
                                    scanForDevices("\u91cd\u65b0\u641c\u7d22\u9644\u8fd1\u8bbe\u5907\u4e2d,\u8bf7\u7a0d\u7b49...");
                                }
                            }, 3000);

                        }

                    }
                }
            }
        }
    };


    /**
     * Records the device as the current target and starts its helper. Unsupported cases set flag
     * so the next tick moves on without waiting for a callback.
     */
    private void bluetoothCallType(DeviceData info) {

        this.connectedDeviceName = info.getName();// 连接设备名称
        this.connectedDeviceAddress = info.getAddress();// 连接设备地址
        this.bluetoothType = info.getDvtype();
        // For example, a getType() of 0 becomes "0", the only value for which a type 4 device is
        // connected.
        this.bind = String.valueOf(info.getType());

        showPlayAnimation(1, "\u5c1d\u8bd5\u8fde\u63a5" + connectedDeviceName);

        // Each new device starts with a fresh retry count and may raise the reconnect prompt
        // again.
        reconnectCount = 0;
        isMessage = true;
        switch (bluetoothType) {
            case 1://血压
                // A helper kept from an earlier device or retry is reused by calling its create
                // method again. It is built with the name and address of the device current at
                // that time.
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBPCreate();
                } else {
                    bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 2://血糖
                if (bluetoothBG != null) {
                    bluetoothBG.onBGCreate();
                } else {
                    bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                }
                break;
            case 3://血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Create();
                } else {
                    bluetoothSpo2 = new BluetoothSpo2(context,this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                }
                break;
            case 4:
                // Type 4 is connected only when bind is "0"; any other bind sets flag to skip the
                // device.
                if (bind.equals("0")) {
                    PackageManager pm = context.getPackageManager();
                    // A phone without Bluetooth LE shows a failure message and returns, and flag
                    // lets the loop go to the next device.
                    if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u72594.0,\u6b63\u5728\u4e3a\u4f60\u8df3\u8f6c\u4e0b\u4e00\u4e2a\u8fde\u63a5...");
                        flag = true;
                        return;
                    }
                    if (bluetoothMeiLenWeight != null) {
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    } else {
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context,this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }
                } else {
                    flag = true;
                }
                break;
            case 10:
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                }
                break;
            default:
                // An unknown type shows a message and sets flag, so the device is skipped.
                flag = true;
                showPlayAnimation(1, "\u8fde\u63a5\u9519\u8bef,\u6b63\u5728\u4e3a\u4f60\u8fde\u63a5\u4e0b\u4e00\u4e2a\u8bbe\u5907");
                break;
        }
    }







    @Override
    public void onClick(View view) {
        // The callback is told first, with an empty result and code 0, and the dialog is then
        // closed.
        mcallback.onBluetoothLoopFilterBack("",0);
        dismiss();
    }


    /**
     * Each device callback parses its JSON into BluetoothData with the matching payload type, then
     * hands the object, the current bluetoothType and the raw JSON to judgmentStandards.
     */
    @Override
    public void onBlueToothBGBack(String json) {
        Gson gson = new Gson();
        this.bluetoothData = gson.fromJson(json, new TypeToken<BluetoothData<BG>>(){}.getType());
        judgmentStandards(this.bluetoothData,bluetoothType,json);
    }
    @Override
    public void onBlueToothBPBack(String json) {
        Gson gson = new Gson();
        this.bluetoothData = gson.fromJson(json, new TypeToken<BluetoothData<BP>>(){}.getType());
        judgmentStandards(this.bluetoothData,bluetoothType,json);
    }
    @Override
    public void onBlueToothMeiLenWeightBack(String json) {
        Gson gson = new Gson();
        this.bluetoothData = gson.fromJson(json, new TypeToken<BluetoothData<MeiLenWeight>>(){}.getType());
        judgmentStandards(this.bluetoothData,bluetoothType,json);
    }
    @Override
    public void onBlueToothAnimalHeatHandlerBack(String json) {
        Gson gson = new Gson();
        this.bluetoothData = gson.fromJson(json, new TypeToken<BluetoothData<AnimalHeat>>(){}.getType());
        judgmentStandards(this.bluetoothData,bluetoothType,json);
    }
    @Override
    public void onBlueToothSpo2Back(String json) {
        Gson gson = new Gson();
        this.bluetoothData = gson.fromJson(json, new TypeToken<BluetoothData<Spo2>>(){}.getType());
        judgmentStandards(this.bluetoothData,bluetoothType,json);
    }



    /**
     * 判断是否成功，失败继续连接
     *
     * @param bluetoothData 返回的消息实体类
     * @param bluetoothType 蓝牙类型
     * @param json          源数据
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int bluetoothType, String json) {
        if (bluetoothData != null) {
            System.out.println(bluetoothType+":"+bluetoothData.getCode());
            // Code 0 is a reading: the connection is closed, the type is dropped from the
            // remaining list, the raw JSON goes to the callback, and flag lets the next tick
            // continue.
            if (bluetoothData.getCode() == 0) {
                closeConnect(bluetoothType);
                deleteString(bluetoothType);
                mcallback.onBluetoothLoopFilterBack(json, bluetoothType);
                flag = true;
            } else {
                // Nonzero codes are handled per type. Code -1 only updates the status text and
                // keeps waiting. The listed failure codes trigger a reconnect. Any other code
                // leaves flag as it is.
                switch (bluetoothType) {
                    case 1://血压
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            // A failure that arrives before the delayed reconnect has started is
                            // ignored, so one attempt schedules at most one reconnect.
                            if (isMessage) {
                                isMessage = false;
                                // reconnectCount counts the reconnect attempts for the current
                                // device and is set back to 0 in bluetoothCallType. With the
                                // default recodeNo of 3, a device gets up to 3 reconnects. On the
                                // next failure, flag is set so the loop moves on to the next
                                // device.
                                if (reconnectCount != recodeNo) {
                                    reconnectCount++;
                                    flag = false;
                                    //断开重连
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 2://血糖
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (isMessage) {
                                isMessage = false;
                                if (reconnectCount != recodeNo) {
                                    reconnectCount++;
                                    flag = false;
                                    //断开重连
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 3://血氧
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (isMessage) {
                                isMessage = false;
                                if (reconnectCount != recodeNo) {
                                    reconnectCount++;
                                    flag = false;
                                    //断开重连
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 4://体重
                        // The weight type treats -1, -2 and -3 as progress messages and only -7 as
                        // a failure that leads to a reconnect.
                        if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -7) {
                            if (isMessage) {
                                isMessage = false;
                                if (reconnectCount != recodeNo) {
                                    reconnectCount++;
                                    flag = false;
                                    //断开重连
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 10://体温
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (isMessage) {
                                isMessage = false;
                                if (reconnectCount != recodeNo) {
                                    reconnectCount++;
                                    flag = false;
                                    //断开重连
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                }
            }
        } else {
            // A null parse result skips the device at once, with no retry.
            flag = true;
            showPlayAnimation(2, "\u8fde\u63a5\u5f02\u5e38,\u6b63\u5728\u8fde\u63a5\u4e0b\u4e00\u4e2a\u8bbe\u5907");
        }
    }

    /**
     * 删除循环数组的类型
     *
     * @param deleteString 当前类型
     */
    private void deleteString(int deleteString) {
        // Keeps every trimmed entry that differs from the given type. For example, ["1"," 3","1"]
        // with type 1 becomes ["3"].
        String[] arr = remainingTypes; // 要删除的数组
        List<String> auxList = new ArrayList<>(); // 添加元素到集合
        for (int i = 0; i < arr.length; i++) {
            if (!arr[i].trim().equals(String.valueOf(deleteString))) { // 判断字符串时候相同 相同则不添加进去;不相同添加到集合
                auxList.add(arr[i].trim());
            }
        }

        // The array is rebuilt at the new size, so an all-removed list becomes an empty array,
        // which the handler treats as complete.
        remainingTypes = new String[auxList.size()];
        if (auxList.size() > 0) {
            for (int i = 0; i < auxList.size(); i++) {
                remainingTypes[i] = auxList.get(i);
            }
        }
        Gson gson = new Gson();
        // recode is regenerated at once so the next disposeDate no longer keeps devices of the
        // removed type.
        recode = gson.toJson(remainingTypes);
    }

    /**
     * 关闭连接
     *
     * @param bluetoothType 蓝牙设备类型
     */
    private void closeConnect(int bluetoothType) {
        // Calls the helper's destroy method but keeps the reference, so the next connect for that
        // type reuses the same helper object.
        switch (bluetoothType) {
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                }
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                }
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();//关闭蓝牙4.0
                }
                break;
            case 4:
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();//关闭蓝牙4.0
                }
                break;
            case 10:
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();//关闭蓝牙4.0
                }
                break;
        }
    }

    /**
     * Pending delayed actions, kept as fields so dismiss can cancel them.
     */
    Timer timer;
    TimerTask task;
    Timer timer2;
    TimerTask task2;
    Timer timer3;
    TimerTask task3;
    /**
     * 定时任务
     *
     * @param bluetoothType 蓝牙类型
     */
    private void openConnect(final int bluetoothType) {
        // The status text shows the current attempt number reconnectCount, which has already been
        // incremented.
        showPlayAnimation(1, "\u8fde\u63a5\u5931\u8d25,\u7b2c" + reconnectCount + "\u6b21\u91cd\u65b0\u8fde\u63a5\u4e2d...");
        // Shows the attempt number, then reconnects after 3000 ms on a Timer thread. Each call
        // replaces timer and task with new objects.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Re-enables failure handling as the new attempt begins, so a failure of this
                // attempt can schedule the next reconnect.
                isMessage = true;
                switch (bluetoothType) {
                    case 1://血压
                        if (bluetoothBlood != null) {
                            bluetoothBlood.onBPCreate();
                        } else {
                            bluetoothBlood = new BluetoothBlood(context, BluetoothLoopFilter.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothBlood.onBPCreate();
                        }
                        break;
                    case 2://血糖
                        if (bluetoothBG != null) {
                            bluetoothBG.onBGCreate();

                        } else {
                            bluetoothBG = new BluetoothBG(context, BluetoothLoopFilter.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothBG.onBGCreate();
                        }
                        break;
                    case 3://血氧
                        if (bluetoothSpo2 != null) {
                            bluetoothSpo2.onSpo2Create();
                        } else {
                            bluetoothSpo2 = new BluetoothSpo2(context,BluetoothLoopFilter.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothSpo2.onSpo2Create();
                        }
                        break;
                    case 4:
                        if (bind.equals("0")) {
                            PackageManager pm = context.getPackageManager();
                            if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                                showPlayAnimation(2, "\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u72594.0,\u6b63\u5728\u4e3a\u4f60\u8df3\u8f6c\u4e0b\u4e00\u4e2a\u8fde\u63a5...");
                                flag = true;
                                return;
                            }
                            if (bluetoothMeiLenWeight != null) {
                                bluetoothMeiLenWeight.onMLWeightCreate();
                            } else {
                                bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context,BluetoothLoopFilter.this, connectedDeviceName, connectedDeviceAddress);
                                bluetoothMeiLenWeight.onMLWeightCreate();
                            }
                        }
                        break;
                    case 10:
                        if (bluetoothAnimalHeat != null) {
                            bluetoothAnimalHeat.onAnimalHeatCreate();
                        } else {
                            bluetoothAnimalHeat = new BluetoothAnimalHeat(context, BluetoothLoopFilter.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothAnimalHeat.onAnimalHeatCreate();
                        }
                        break;
                    default:
                        flag = true;
                        showPlayAnimation(1, "\u8fde\u63a5\u9519\u8bef,\u6b63\u5728\u4e3a\u4f60\u8fde\u63a5\u4e0b\u4e00\u4e2a\u8bbe\u5907");
                        break;
                }
            }
        };
        timer.schedule(task, 3000);
    }
}
