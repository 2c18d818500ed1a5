/*
 * Runs a dialog that finds the user's bound Bluetooth health devices nearby, connects to them one
 * after another, and reports each successful reading to a callback. show() reads the bound-device
 * JSON from preferences, checks network and Bluetooth, registers a broadcast receiver and starts
 * discovery; found devices are merged into the device list held by picAppdata. When discovery
 * first finishes, that list is narrowed to stored device names and to the types in recode, and a
 * background thread posts a tick to handlertime every time milliseconds. Each tick, while flag is
 * true, starts the next device through its per-type helper, whose result callback feeds
 * judgmentStandards; that method reports success, retries after a delay, or sets flag so the next
 * tick moves on. dismiss() stops discovery, the receiver, the timers, the thread and the helpers.
 */
package com.midefen.abandon;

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
import com.midefen.model.MeiLenWeight;
import com.midefen.model.Spo2;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.midefen.utils.OptAnimationLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Title 环监测蓝牙设备选择公用类
 */
public class BluetoothLoopFilter2 extends Dialog implements BluetoothSpo2.OnSpo2Back, BluetoothBlood.OnBPBack, BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothBG.OnBGBack, View.OnClickListener {
    /**
     * 蓝牙实例
     */
    private PicAppData picAppdata;
    /**
     * Four filters, one per broadcast action, all registered on the same receiver by searchDevices
     * and released together by unregisterBroadcastReceiver.
     */
    private IntentFilter actionFoundFilter;
    private IntentFilter actionDiscoveryStartedFilter;
    private IntentFilter actionDiscoveryFinishedFilter;
    private IntentFilter actionServicesFoundFilter;
    /**
     * 蓝牙广播
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * 进度条
     */
    private ProgressBar custom_image;
    /**
     * Fade animations used by showPlayAnimation: anim1 runs on the progress bar as it is hidden,
     * and anim2 runs on the warning or success frame as it appears.
     */
    private Animation anim1;
    private Animation anim2;
    /**
     * json蓝牙数据
     */
    private String json;
    /**
     * Tick view inside success_frame, animated by playAnimation whenever the success state is
     * shown.
     */
    private SuccessTickView msuccessView;
    /**
     * Source of both the bound-device JSON read in setData and the stored device-name string
     * matched in fillDevicesView.
     */
    private Preference preference;
    /**
     * 成功
     */
    private FrameLayout success_frame;
    /**
     * 报错
     */
    private FrameLayout error_frame;
    /**
     * 警告
     */
    private FrameLayout warning_frame;
    /**
     * 血氧
     */
    private BluetoothSpo2 bluetoothSpo2;
    /**
     * 血压
     */
    private BluetoothBlood bluetoothBlood;
    /**
     * 血糖
     */
    private BluetoothBG bluetoothBG;
    /**
     * 梅伦体重
     */
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    /**
     * 温测
     */
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    /**
     * 是否可以连接下一个设备
     */
    private boolean flag = true;
    /**
     * Status line; every showPlayAnimation call writes its message here once the view exists.
     */
    private TextView title_text;
    /**
     * Used for receivers, resources, the package feature checks and every device helper; set in
     * setContext together with preference and picAppdata.
     */
    private Context context;
    /**
     * String form of the current device's getType(), set in bluetoothCallType; weight devices are
     * only connected, retried and destroyed when it is "0".
     */
    private String bind;
    /**
     * 绑定的设备
     */
    List<BindModel> bindlist = new ArrayList<>();
    /**
     * Name and address of the device being connected, kept so openConnect can rebuild a helper for
     * the same device on a retry.
     */
    private String connectedDeviceName, connectedDeviceAddress;
    /**
     * Dvtype of the current device; it selects the helper in bluetoothCallType, closeConnect and
     * openConnect.
     */
    private int bluetoothType;
    /**
     * Receives each successful JSON result with its type, and an empty string with type 0 when the
     * button closes the dialog.
     */
    private OnBluetoothLoopFilter mcallback;
    /**
     * True from searchDevices until unregisterBroadcastReceiver runs.
     */
    private boolean isReceiverRegistered = false;
    /**
     * Case-insensitive name filter applied in fillDevicesView; when empty, every name passes.
     */
    private String searchFilter = "";
    /**
     * Devices from the shared list whose names appear in the stored device names; rebuilt on each
     * fillDevicesView call.
     */
    private ArrayList<DeviceData> filtered;
    /**
     * Set on the first ACTION_DISCOVERY_FINISHED so the list is filtered and the loop started once
     * per show(); show() clears it.
     */
    private boolean isFirst = false;
    /**
     * Last parsed device result, replaced by each helper callback.
     */
    private BluetoothData bluetoothData;
    /**
     * 传递过来的蓝牙字符串
     */
    private String recode = "";
    /**
     * 重试的次数
     */
    private int recodeNo = 3;
    /**
     * Retries already made for the current device; bluetoothCallType resets it to 0, and
     * judgmentStandards raises it before each retry.
     */
    private int no = 0;
    /**
     * 决定启用下一个设备
     */
    int i = 0;
    /**
     * Devices left after the type filter in disposeDate, visited in order by handlertime through
     * the index i.
     */
    private ArrayList<DeviceData> filtereList;
    /**
     * Tick thread running ThreadShow; disposeDate creates it only when the field is null, and
     * dismiss interrupts it.
     */
    private Thread thread;
    /**
     * timer runs the delayed reconnect from openConnect; timer2 runs the delayed dismiss after the
     * last device.
     */
    Timer timer, timer2;
    TimerTask task, task2;
    /**
     * Lets judgmentStandards act on only the first failure of a connection attempt. It is cleared
     * when a retry is scheduled and set again when the retry task starts, so repeated error
     * callbacks from one attempt neither schedule several retries nor raise no more than once.
     */
    private boolean isMessage = true;
    /**
     * Mask views over the tick: restore clears their animations, and playAnimation runs the bow
     * animation on the right one.
     */
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mSuccessBowAnim;
    /**
     * Button that reports an empty result to the callback and closes the dialog; see onClick.
     */
    TextView btn_sub;
    /**
     * 每次监测蓝牙设备
     */
    Handler handlertime = new Handler() {
        // Handles the tick posted by ThreadShow. Ticks that arrive while flag is false are
        // dropped, so a device keeps the connection until its result or its retries set flag
        // again. With two devices: one tick connects index 0 and moves i to 1; a later tick, after
        // flag returns, connects index 1 and moves i to 2; the next tick finds i equal to the
        // size, shows completion and schedules dismiss after 1500 ms.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (flag) {
                        if (filtereList.size() != i) {
                            // Cleared before connecting so no further tick starts another device;
                            // bluetoothCallType or the result handling sets it back.
                            flag = false;
                            bluetoothCallType(filtereList.get(i));
                            i++;
                        } else {
                            // Cleared here too, so ticks arriving before the delayed dismiss do
                            // not repeat the completion message or schedule a second dismiss.
                            flag = false;
                            showPlayAnimation(3, "已经监测完毕");
                            timer2 = new Timer();
                            task2 = new TimerTask() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            };
                            timer2.schedule(task2, 1500);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * 每次监测蓝牙设备的间隔
     */
    int time = 5000;

    /**
     * @param context context
     * @param mback   接口回调
     * @param recode  传递过来的蓝牙数字
     * @param countNo 重试次数，为0或者负数默认3次
     */
    public BluetoothLoopFilter2(Context context, OnBluetoothLoopFilter mback, String recode, int countNo) {
        // setContext creates the preference and picAppdata that show() and dismiss() rely on, so
        // it runs in the constructor before either can be called.
        super(context, R.style.alertDialogTheme2);
        mcallback = mback;
        setContext(context);
        // A countNo of 0 or less keeps the default of 3 retries; for example, 5 allows five
        // retries, which is six connection attempts per device.
        if (countNo == 0 || countNo < 0) {

        } else {
            recodeNo = countNo;
        }
        // recode is read only in disposeDate, where its runs of digits select device types.
        this.recode = recode;
        // Each animation is loaded once here and reused for every later state change.
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields stay null until the dialog is first created, which is why
        // showPlayAnimation and its helpers check each view for null.
        setContentView(R.layout.connectivity_bluetooth_dialog);
        findView();
    }

    /**
     * The tick and both mask views are looked up inside success_frame, so the layout must nest
     * them there.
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
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);
    }

    @Override
    public void show() {
        // super.show() comes first because on the first call it creates the dialog, running
        // onCreate and findView before setData updates the views. The resets that follow let a
        // reopened dialog walk the device list from the start and filter it again.
        super.show();
        isFirst = false;
        i = 0;
        flag = true;
        setData();
    }

    @Override
    public void dismiss() {
        // Runs when the button is pressed, when the timed close fires after the last device, or
        // when the dialog is dismissed from outside. It stops discovery, unregisters the receiver,
        // disconnects, cancels both timers, interrupts the tick thread and destroys each helper
        // that exists.
        super.dismiss();
        //停止查找蓝牙
        picAppdata.cancelDiscovery();
        //关闭广播
        unregisterBroadcastReceiver();
        //断开当前连接的设备信号
        picAppdata.disconnect();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (task2 != null) {
            task2.cancel();
            task2 = null;
        }
        // Interrupting the sleeping tick thread makes ThreadShow return, which ends the ticks.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }
        if (bluetoothBlood != null) {
            bluetoothBlood.onBpDestroy();
            bluetoothBlood = null;
        }
        if (bluetoothBG != null) {
            bluetoothBG.onBGDestroy();
            bluetoothBG = null;
        }
        if (bluetoothSpo2 != null) {
            bluetoothSpo2.onSpo2Destroy();
            bluetoothSpo2 = null;
        }
        if (bluetoothAnimalHeat != null) {
            bluetoothAnimalHeat.onAnimalHeatDestroy();
            bluetoothAnimalHeat = null;
        }
        // bind stays null until a device has been connected, so this check is skipped when the
        // loop never started.
        if (bind != null && !bind.equals("")) {
            if (bind.equals("0")) {
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                    bluetoothMeiLenWeight = null;
                }
            }

        }
    }

    /**
     * 设置上下文
     *
     * @param context
     */
    public void setContext(Context context) {
        // preference and picAppdata are rebuilt as well, so calling this again swaps both to the
        // new context.
        this.context = context;
        preference = new Preference(context);
        picAppdata = new PicAppData(context);
    }

    /**
     * 初始化数据
     */
    private void setData() {
        // The stored string is a JSON array of BindModel; addBluetoothDevice also searches it as
        // plain text to decide which found devices to keep.
        json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        // With nothing stored, the dialog shows a warning and no search begins.
        if (json == null || json.equals("")) {
            showPlayAnimation(2, "未在平台找到你所绑定的设备");
        } else {
            // The TypeToken keeps the generic List type so Gson builds BindModel elements;
            // bindlist is then handed to each DeviceData created or updated during the scan.
            bindlist = new Gson().fromJson(json, new TypeToken<List<BindModel>>() {
            }.getType());
            findBluethoot();
        }
    }

    /**
     * 查找设备
     */
    private void findBluethoot() {
        //判断是否有网络
        if (!isNet()) {
            // Network is checked before Bluetooth. Either failure shows a warning and returns
            // before any receiver is registered, so dismiss then has nothing to unregister.
            showPlayAnimation(2, "您的设备未开启网络...");
            return;
        }
        //判断是否打开蓝牙
        if (!picAppdata.getAdapter().isEnabled()) {
            showPlayAnimation(2, "您的设备未开启蓝牙...");
            return;
        }
        //加载蓝牙设置
        loadSettings();
        //获取蓝牙设备
        searchDevices();
        //开始搜索附近蓝牙
        scanForDevices();
    }

    private void loadSettings() {
        // Loads the settings whose device list is read and extended during the scan and saved
        // again in fillDevicesView.
        picAppdata.loadSettings();
    }

    /**
     * 注册蓝牙广播，监听搜索结果
     */
    private void searchDevices() {
        // One receiver handles all four actions. Found devices are merged into the list as they
        // arrive, and the UUID and discovery-started actions are received but change nothing. Only
        // the first discovery-finished event per show() filters the list and starts the loop, but
        // discovery is cancelled every time it finishes.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // When the extra is absent, the rssi passed on is Short.MIN_VALUE.
                    int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    if (device != null)
                        addBluetoothDevice(device, rssi);
                } else if (BluetoothDevice.ACTION_UUID.equals(action)) {
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    //只运行一次
                    if (!isFirst) {
                        isFirst = true;
                        fillDevicesView(isFirst);
                    }
                    picAppdata.cancelDiscovery();
                }
            }
        };

        // Each registration adds one action to the same receiver, so a single unregisterReceiver
        // call removes all four.
        actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(broadcastReceiver, actionFoundFilter);

        actionDiscoveryStartedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        context.registerReceiver(broadcastReceiver, actionDiscoveryStartedFilter);

        actionDiscoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(broadcastReceiver, actionDiscoveryFinishedFilter);

        actionServicesFoundFilter = new IntentFilter(BluetoothDevice.ACTION_UUID);
        context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);

        isReceiverRegistered = true;
    }

    /**
     * @param f 是否运行去处方法
     */
    @SuppressLint("NewApi")
    private void fillDevicesView(boolean f) {
        // A device from the shared list is kept only when its name is a substring of the stored
        // device-name string; for example, the name "BP" matches a stored string containing
        // "BP-01". Unless showNoServicesDevices is set, the device must also report at least one
        // service UUID. A null name becomes the text "null" through the string concatenation.
        filtered = new ArrayList<>();
        for (DeviceData data : picAppdata.getSettings().getDevices()) {
            String name = "" + data.getName();
            if (searchFilter != null && !searchFilter.isEmpty()) {
                if (!name.toLowerCase().contains(searchFilter.toLowerCase()))
                    continue;
            }
            if (picAppdata.showNoServicesDevices) {
                //需要是选定的设备
                if (preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains(name)) {
                    filtered.add(data);
                }
            } else {
                //搜到的蓝牙必须有服务
                boolean isAdd = data.getUuids().size() > 0;
                //需要是选定的设备
                if (isAdd && preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains(name)) {
                    filtered.add(data);
                }
            }
        }

        // Only a true argument starts the type filter and the connection loop; the settings are
        // saved either way.
        if (f) {
            disposeDate(filtered);
        }
        picAppdata.saveSettings();
    }

    private void unregisterBroadcastReceiver() {
        // Unregistering is guarded by isReceiverRegistered, so a receiver that was already
        // unregistered is not unregistered again.
        if (broadcastReceiver != null && isReceiverRegistered) {
            context.unregisterReceiver(broadcastReceiver);
            isReceiverRegistered = false;
        }
    }

    /**
     * Merges one found device into the shared list. A known address refreshes the existing entry
     * and returns at once. Otherwise a new entry is added only when the device name, or the
     * empty-name resource string, occurs in the bound-device JSON. Devices matching neither are
     * dropped, and the list is serialized afterwards when collectDevicesStat is set.
     */
    @SuppressLint("NewApi")
    private void addBluetoothDevice(BluetoothDevice device, int rssi) {
        String deviceAddress = null;
        try {
            // A failure reading the address leaves it null, and the device is then ignored.
            deviceAddress = device.getAddress();
        } catch (Exception e) {

        }

        if (deviceAddress == null || deviceAddress.isEmpty())
            return;

        String emptyString = context.getResources().getString(R.string.empty_device_name);
        for (DeviceData data : picAppdata.getSettings().getDevices()) {
            // Concatenation turns a null stored address into "null", so the comparison cannot
            // throw.
            String address = "" + data.getAddress();
            if (address.equals(deviceAddress)) {
                data.updateData(device, rssi, emptyString, bindlist);
                return;
            }
        }
        // This is a plain substring test on the raw JSON, so a name that occurs anywhere in that
        // text is accepted.
        if (device.getName() != null && json.contains(device.getName())) {
            DeviceData dataToAdd = new DeviceData(device, rssi, emptyString, bindlist);
            picAppdata.getSettings().getDevices().add(dataToAdd);
        } else {
            // A device with no name, or with a name absent from the JSON, is still kept when the
            // empty-name resource text appears in the JSON.
            if (emptyString != null && json.contains(emptyString)) {
                DeviceData dataToAdd = new DeviceData(device, rssi, emptyString, bindlist);
                picAppdata.getSettings().getDevices().add(dataToAdd);

            }
        }
        if (picAppdata.collectDevicesStat)
            picAppdata.serializeDevices();
    }

    /**
     * 搜索设备
     */
    private void scanForDevices() {
        // If discovery is already running, it is cancelled and a warning is shown instead of a new
        // scan starting; otherwise discovery starts and the loading state is shown.
        if (picAppdata.getAdapter().isDiscovering()) {
            picAppdata.getAdapter().cancelDiscovery();
            showPlayAnimation(2, "结束搜索");
        } else {
            picAppdata.getAdapter().startDiscovery();
            showPlayAnimation(1, "搜索附近开启监测设备中...");
        }
    }

    /**
     * 判断是否有网
     *
     * @return
     */
    private boolean isNet() {
        // Either a general connection or Wi-Fi counts as online.
        if (SystemUtils.isNetworkAvailable(context) || SystemUtils.isWifiNetWork(context)) {
            return true;
        }
        return false;
    }

    /**
     * 截取和code一致的设备，进行循环连接
     *
     * @param lists
     */
    private void disposeDate(ArrayList<DeviceData> lists) {
        // The list is rebuilt on every call, so the handler's index i must start at 0 with it,
        // which show() provides.
        filtereList = new ArrayList<>();
        for (DeviceData data : lists) {
            // A device is kept when its type is one of the whole numbers in recode, so "10" keeps
            // type 10 only, and "1,3" or ["1","3"] keep types 1 and 3.
            if (Arrays.asList(recode.split("\\D+")).contains(String.valueOf(data.getDvtype()))) {
                filtereList.add(data);
            }
        }
        // With at least one match, the success state shows the count and the tick thread starts.
        // The first device is tried on the first tick, one interval later (5000 ms by default),
        // not at once.
        if (filtereList.size() > 0) {
            showPlayAnimation(3, "附近开启设备:" + filtereList.size() + "个");
            //开启监测线程
            if (thread == null) {
                thread = new Thread(new ThreadShow());
                thread.start();
            }
        } else {
            showPlayAnimation(2, "未找到要监测的设备");
        }
    }

    /**
     * 播放动画
     *
     * @param tag     ,1为搜索中，2 为提示，3为成功
     * @param message
     */
    private void showPlayAnimation(int tag, String message) {
        // Tag 1 shows the progress bar for work in progress, tag 2 swaps it for the warning frame,
        // and tag 3 swaps it for the success frame with the tick animation; any other tag changes
        // nothing. Tags 1 and 2 clear the mask animations so an earlier success animation stops.
        switch (tag) {
            case 1://加载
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
                restore();
                break;
            case 2://报错
                if (custom_image != null) {
                    // The fade starts before the view is set to GONE.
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
                playAnimation();
                break;
        }
    }

    private void playAnimation() {
        // Starts the tick drawing and runs the bow animation on the right mask; the left mask is
        // only cleared in restore.
        if (msuccessView != null) {
            msuccessView.startTickAnim();
        }

        if (mSuccessRightMask != null) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    private void restore() {
        if (mSuccessLeftMask != null) {
            mSuccessLeftMask.clearAnimation();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.clearAnimation();
        }
    }

    /**
     * 根据蓝牙类型调用设备
     *
     * @param info
     */
    private void bluetoothCallType(DeviceData info) {
        // Records the device so retries can rebuild the same connection, resets the retry count
        // and the one-failure gate, then starts the helper for its dvtype. Any existing helper of
        // that type is destroyed before a new one is built, so each type has one connection at a
        // time. Types without a helper, and weight devices skipped by bind, set flag so the next
        // tick moves on without a result.
        connectedDeviceName = info.getName();
        connectedDeviceAddress = info.getAddress();
        bluetoothType = info.getDvtype();
        bind = String.valueOf(info.getType());
        showPlayAnimation(1, "尝试连接" + connectedDeviceName);
        no = 0;
        isMessage = true;
        switch (bluetoothType) {
            case 1://血压
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                    bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                } else {
                    bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 2://血糖
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                    bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                } else {
                    bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                }
                break;
            case 3://血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                    bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                } else {
                    bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                }
                break;
            case 4://体重
                // Only weight devices with bind "0" are handled; any other bind value is skipped
                // and flag lets the next tick go on.
                if (bind.equals("0")) {
                    // Weight devices need Bluetooth LE; without it, the dialog warns and lets the
                    // loop skip to the next device.
                    if (!context.getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                        flag = true;
                        return;
                    }
                    if (bluetoothMeiLenWeight != null) {
                        bluetoothMeiLenWeight.onMLWeightDestroy();
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    } else {
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }
                } else {
                    flag = true;
                }
                break;
            case 10://温测
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                }
                break;
            default:
                flag = true;
                showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
                break;
        }
    }

    /**
     * Implemented by the caller to receive device results; it can be called several times per
     * show(), once for each device that returns code 0.
     */
    public interface OnBluetoothLoopFilter {
        /**
         * @param message 返回的字符串
         * @param bdtype  设备类型
         */
        void onBluetoothLoopFilterBack(String message, int bdtype);
    }

    @Override
    public void onClick(View v) {
        // An empty message with type 0 tells the caller that the user closed the dialog rather
        // than that a device reported.
        mcallback.onBluetoothLoopFilterBack("", 0);
        dismiss();
    }

    /**
     * Each helper callback parses its JSON into BluetoothData with its own payload type and passes
     * both the parsed object and the raw string on; bluetoothType is the type of the device being
     * connected.
     */
    @Override
    public void onBlueToothBGBack(String string) {
        bluetoothData = new Gson().fromJson(string, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, string);
    }

    @Override
    public void onBlueToothBPBack(String string) {
        bluetoothData = new Gson().fromJson(string, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, string);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String string) {
        bluetoothData = new Gson().fromJson(string, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, string);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String string) {
        bluetoothData = new Gson().fromJson(string, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, string);
    }

    @Override
    public void onBlueToothSpo2Back(String string) {
        bluetoothData = new Gson().fromJson(string, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, string);
    }

    /**
     * 判断返回的状态
     *
     * @param bluetoothData 数据
     * @param bluetoothType 设备类型参数
     * @param json          Json字符串结果
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int bluetoothType, String json) {
        // Logs the type and code to standard output, printing null when parsing gave no object.
        System.out.println(bluetoothType + ":" + (bluetoothData != null ? bluetoothData.getCode() : null));
        // Code 0 closes the helper, hands the raw JSON to the caller and sets flag so the next
        // tick connects the next device. Other codes depend on the type: the listed progress codes
        // only update the status line, the listed failure codes trigger a retry, and any other
        // code leaves flag and the retry count unchanged.
        if (bluetoothData != null) {
            if (bluetoothData.getCode() == 0) {
                //关闭连接
                closeConnect(bluetoothType);
                mcallback.onBluetoothLoopFilterBack(json, bluetoothType);
                flag = true;
            } else {
                switch (bluetoothType) {
                    case 1:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            // Only the first failure of an attempt counts. With recodeNo 3,
                            // successive failures raise no to 1, 2 and 3 with a retry each; the
                            // fourth failure finds no equal to recodeNo and sets flag, so the
                            // device gets four attempts in all.
                            if (isMessage) {
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
                                    // The helper is destroyed before the delayed re-create in
                                    // openConnect, and flag stays false so ticks do not start
                                    // another device in the meantime.
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 2:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (isMessage) {
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 3:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (isMessage) {
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 4:
                        // Weight devices treat -1, -2 and -3 as status messages and retry only on
                        // -7.
                        if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -7) {
                            if (isMessage) {
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 10:
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {
                            if (isMessage) {
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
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
            // A result that parses to null skips the device with a warning.
            flag = true;
            showPlayAnimation(2, "连接异常,正在连接下一个设备");
        }
    }

    /**
     * 根据类型关不同的蓝牙
     *
     * @param bluetoothType
     */
    private void closeConnect(int bluetoothType) {
        // This only destroys the helper and keeps the field, so openConnect reuses the same object
        // with a fresh create call.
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
                    bluetoothSpo2.onSpo2Destroy();
                }
                break;
            case 4:
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                }
                break;
            case 10:
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                break;
        }
    }

    /**
     * 错误重新连接
     *
     * @param bluetoothType 类型
     */
    private void openConnect(int bluetoothType) {
        // The status line shows the retry number, for example "第2次" on the second retry. After
        // 3000 ms, the task sets isMessage again and re-creates the connection on the Timer
        // thread, building a new helper from the saved name and address when the field is null.
        showPlayAnimation(1, "连接失败,第" + no + "次重新连接中...");
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                isMessage = true;
                switch (bluetoothType) {
                    case 1:
                        if (bluetoothBlood != null) {
                            bluetoothBlood.onBPCreate();
                        } else {
                            bluetoothBlood = new BluetoothBlood(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothBlood.onBPCreate();
                        }
                        break;
                    case 2:
                        if (bluetoothBG != null) {
                            bluetoothBG.onBGCreate();
                        } else {
                            bluetoothBG = new BluetoothBG(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothBG.onBGCreate();
                        }
                        break;
                    case 3:
                        if (bluetoothSpo2 != null) {
                            bluetoothSpo2.onSpo2Create();
                        } else {
                            bluetoothSpo2 = new BluetoothSpo2(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothSpo2.onSpo2Create();
                        }
                        break;
                    case 4:
                        if (bind.equals("0")) {
                            // Same Bluetooth LE check as in bluetoothCallType; failing it skips to
                            // the next device.
                            if (!context.getPackageManager().hasSystemFeature(
                                    PackageManager.FEATURE_BLUETOOTH_LE)) {
                                showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                                flag = true;
                                return;
                            }
                            if (bluetoothMeiLenWeight != null) {
                                bluetoothMeiLenWeight.onMLWeightCreate();
                            } else {
                                bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                                bluetoothMeiLenWeight.onMLWeightCreate();
                            }
                        }
                        break;
                    case 10:
                        if (bluetoothAnimalHeat != null) {
                            bluetoothAnimalHeat.onAnimalHeatCreate();
                        } else {
                            bluetoothAnimalHeat = new BluetoothAnimalHeat(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothAnimalHeat.onAnimalHeatCreate();
                        }
                        break;
                    default:
                        flag = true;
                        showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
                        break;
                }
            }
        };
        timer.schedule(task, 3000);
    }

    /**
     * 定时通知切换到下一个设备
     */
    class ThreadShow implements Runnable {
        /**
         * Sleeps first and then posts tick 1, repeating until interrupted. An interrupt during the
         * sleep ends the thread, while any other exception is printed and the loop goes on.
         */
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(time);
                    // A new Message is built for each tick; handlertime reacts only to what == 1.
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                } catch (InterruptedException e) {
                    //对话框关闭时结束线程
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
