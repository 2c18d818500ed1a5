/*
 * Runs a dialog that discovers nearby Bluetooth devices, keeps those whose names appear in the
 * stored binding data and whose dvtype is listed in recode, then connects to them one at a time
 * and passes each good reading to OnBluetoothLoopFilter. show() reads the stored binding JSON,
 * checks network and Bluetooth, registers a broadcast receiver and starts discovery. The first
 * discovery-finished broadcast filters the collected devices and starts a thread that posts a tick
 * to handlertime every five seconds. On a tick, if flag is true, the handler opens the next device
 * through the helper class for its dvtype; flag becomes true again when a reading arrives, retries
 * run out or the device is skipped. Helper callbacks send JSON to judgmentStandards, which chooses
 * success, a waiting message or a delayed reconnect, and dismiss() tears down discovery, receiver,
 * timers, thread and helpers.
 */
package com.selverio.midefen.abandon;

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

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.equipment.BluetoothAnimalHeat;
import com.selverio.midefen.equipment.BluetoothBG;
import com.selverio.midefen.equipment.BluetoothBlood;
import com.selverio.midefen.equipment.BluetoothMeiLenWeight;
import com.selverio.midefen.equipment.BluetoothSpo2;
import com.selverio.midefen.equipment.SuccessTickView;
import com.selverio.midefen.http.utils.SystemUtils;
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.OptAnimationLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮循蓝牙筛选器的弹窗
 */
public class BluetoothLoopFilter2 extends Dialog implements BluetoothSpo2.OnSpo2Back,
        BluetoothBlood.OnBPBack, BluetoothAnimalHeat.OnAnimalHeatHandlerBack,
        BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothBG.OnBGBack, View.OnClickListener {

    private Context context;
    /**
     * Receives the raw JSON and dvtype of each successful reading, or an empty string and 0 when
     * the button is pressed.
     */
    private OnBluetoothLoopFilter mcallback;

    /**
     * Gate for the polling loop: a tick starts the next device only while this is true.
     * bluetoothCallType's caller sets it false, and it is set true again on success, on skip, or
     * when retries run out.
     */
    private boolean flag = true;

    private Preference preference;
    /**
     * Binding JSON read in setData; addBluetoothDevice also uses it as plain text to test whether
     * a found device's name occurs in it.
     */
    private String json;
    /**
     * Parsed form of json, passed to every DeviceData so it can resolve the device's type and
     * dvtype.
     */
    List<BindModel> bindlist = new ArrayList<BindModel>();
    private BluetoothData bluetoothData;

    private SuccessTickView msuccessView;

    private View mSuccessLeftMask;
    private View mSuccessRightMask;

    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;

    private Thread thread;
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter actionFoundFilter;
    private IntentFilter actionDiscoveryStartedFilter;
    private IntentFilter actionDiscoveryFinishedFilter;
    private IntentFilter actionServicesFoundFilter;

    private boolean isReceiverRegistered = false;
    /**
     * Name filter applied in fillDevicesView; it stays empty here, so it admits every name.
     */
    private String searchFilter = "";
    /**
     * Set on the first ACTION_DISCOVERY_FINISHED after show(), so a later finished broadcast does
     * not filter the devices again or start a second list.
     */
    private boolean isFirst = false;
    private PicAppData picAppdata;
    /**
     * filtered holds the discovered devices that match the binding data; filtereList is the subset
     * whose dvtype is in recode, and the loop walks it by index i.
     */
    private ArrayList<DeviceData> filtereList, filtered;

    /**
     * Device types to monitor, each a whole number in the text. For example, "1,2,10" admits dvtype
     * 1, 2 and 10, and "10" alone admits only 10.
     */
    private String recode = "";
    /**
     * Highest value no may reach before a failing device is given up; the constructor replaces the
     * default of 3 only with a positive countNo.
     */
    private int recodeNo = 3;
    /**
     * Reconnect count for the current device, reset to 0 in bluetoothCallType and compared with
     * recodeNo in judgmentStandards.
     */
    private int no = 0;
    /**
     * timer/task run the delayed reconnect from openConnect; timer2/task2 run the closing dismiss
     * after the last device.
     */
    Timer timer;
    TimerTask task;
    Timer timer2;
    TimerTask task2;

    private BluetoothBlood bluetoothBlood;
    private BluetoothBG bluetoothBG;
    private BluetoothSpo2 bluetoothSpo2;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;

    /**
     * The current device's getType() as text; type 4 devices are opened only when it is "0".
     */
    private String bind;
    /**
     * dvtype of the device being handled. Every helper callback is judged with this value, not
     * with the kind of callback that fired.
     */
    private int bluetoothType;

    private String connectedDeviceAddress;
    private String connectedDeviceName;
    TextView btn_sub;
    private TextView title_text;
    private ProgressBar custom_image;
    /**
     * Index of the next entry in filtereList to connect. It is reset in show() and reaches
     * filtereList.size() when the loop is done.
     */
    int i = 0;

    private FrameLayout error_frame;
    private FrameLayout success_frame;
    private FrameLayout warning_frame;

    private Animation anim1;
    private Animation anim2;

    /**
     * True while the current attempt has not yet reported a failure code. The first failure clears
     * it, so later failures from the same attempt do not count as extra retries.
     */
    private boolean isMessage = true;

    /**
     * @param context
     * @param mback   callback
     * @param recode  蓝牙类型
     * @param countNo 失败次数
     */
    public BluetoothLoopFilter2(Context context, OnBluetoothLoopFilter mback, String recode, int countNo) {
        // Stores the callback and builds the preference and device stores before any view exists.
        // Both animations are loaded once here and reused on every status change.
        super(context, R.style.jkjc_alertDialogTheme2);
        this.mcallback = mback;
        setContext(context);
        // A zero or negative countNo keeps the default of 3 retries.
        if (countNo != 0 && countNo > 0) {
            recodeNo = countNo;
        }
        this.recode = recode;

        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);

        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must run after setContentView, because it looks up views in this layout.
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        findView();
    }

    private void findView() {
        // Binds the status views used by showPlayAnimation. The success tick and its two masks are
        // looked up inside success_frame.
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);

        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);

        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);

        btn_sub = (TextView) findViewById(R.id.btn_sub);
        // btn_sub is the only view wired to onClick, so any press ends the loop with an empty
        // report.
        btn_sub.setOnClickListener(this);

    }

    @Override
    public void show() {
        // super.show() triggers onCreate on the first show, so the views exist before setData
        // draws any status.
        super.show();
        // Resetting isFirst, i and flag lets a dialog shown again filter devices again and start
        // from the first device with the gate open.
        isFirst = false;
        i = 0;
        flag = true;
        setData();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops discovery and the receiver before ending connections, so no late ACTION_FOUND adds
        // devices after teardown.
        picAppdata.cancelDiscovery();
        unregisterBroadcastReceiver();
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

        // Interrupting the polling thread makes its sleep throw InterruptedException, which ends
        // ThreadShow.run. The thread is set to null so disposeDate can start a new one after the
        // next show().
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

        // The weight helper is destroyed here only when bind, left from the last device handled,
        // is "0", the same condition under which bluetoothCallType creates it.
        if (bind != null && !bind.equals("")) {
            if (bind.equals("0")) {
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                    bluetoothMeiLenWeight = null;
                }
            }
        }
    }


    public void setContext(Context context) {
        // Stores the context for receiver registration and resources, and builds the preference
        // store and the PicAppData instance from it.
        this.context = context;
        preference = new Preference(context);
        picAppdata = new PicAppData(context);
    }

    private void setData() {
        // Reads the stored binding list as JSON under the BLUETOOTHTYPE key. A null or empty value
        // ends the flow with a warning before any Bluetooth work starts.
        json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        if (json != null && !json.equals("")) {
            Gson gson = new Gson();
            // Gson needs the TypeToken subclass to keep the List<BindModel> element type, which
            // erasure would otherwise drop.
            bindlist = gson.fromJson(json, new TypeToken<List<BindModel>>() {
            }.getType());
            findBluethoot();
        } else {
            showPlayAnimation(2, "未在平台找到你所绑定的设备");
        }
    }

    private void findBluethoot() {
        // Network is checked before Bluetooth, so a device with both off shows only the network
        // warning.
        if (isNet()) {
            if (picAppdata.getAdapter().isEnabled()) {
                // Settings load first so addBluetoothDevice and fillDevicesView work on the stored
                // device list. The receiver is registered before discovery starts so no
                // ACTION_FOUND broadcast is missed.
                loadSettings();
                searchDevices();
                scanForDevices();
            } else {
                showPlayAnimation(2, "您的设备未开启蓝牙...");
            }
        } else {
            showPlayAnimation(2, "您的设备未开启网络...");
        }
    }

    private void loadSettings() {
        picAppdata.loadSettings();
    }

    private void searchDevices() {
        // One receiver handles every registered action. ACTION_DISCOVERY_STARTED and ACTION_UUID
        // reach onReceive but match neither branch.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // RSSI falls back to Short.MIN_VALUE when the broadcast has no signal value.
                    int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    if (device != null) {
                        addBluetoothDevice(device, rssi);
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    if (!isFirst) {
                        isFirst = true;
                        fillDevicesView(isFirst);
                    }
                    // Discovery is also cancelled on later finished broadcasts, after the first
                    // one has already filtered the devices.
                    picAppdata.cancelDiscovery();
                }
            }
        };
        actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered once per filter. The single unregisterReceiver call in
        // unregisterBroadcastReceiver removes all four registrations.
        context.registerReceiver(broadcastReceiver, actionFoundFilter);
        actionDiscoveryStartedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        context.registerReceiver(broadcastReceiver, actionDiscoveryStartedFilter);
        actionDiscoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(broadcastReceiver, actionDiscoveryFinishedFilter);
        actionServicesFoundFilter = new IntentFilter(BluetoothDevice.ACTION_UUID);
        context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);
        // Records the registration so unregisterBroadcastReceiver does not unregister a receiver
        // that was never registered.
        isReceiverRegistered = true;
    }

    @SuppressLint("NewApi")
    private void fillDevicesView(boolean flag) {
        // Scans every stored device, not only those found in this discovery, and keeps one only if
        // its name is a substring of the stored bound-device text. For example, a name "BP-01"
        // passes if that text contains "BP-01" anywhere.
        filtered = new ArrayList<DeviceData>();
        for (DeviceData item : picAppdata.getSettings().getDevices()) {
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            String name = "" + item.getName();
            CharSequence searchFilterChatSeq = searchFilter;
            if (searchFilter == null || searchFilter.isEmpty()
                    || name.toLowerCase().contains(searchFilterChatSeq.toString().toLowerCase())) {
                // When showNoServicesDevices is false, a device also needs at least one service
                // UUID to be kept.
                if (picAppdata.showNoServicesDevices) {
                    //判断是否是绑定的设备
                    String devices = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
                    if (devices.contains(name)) {
                        filtered.add(item);
                    }
                } else {
                    boolean hasServices = item.getUuids().size() > 0;
                    if (hasServices) {
                        //判断是否是绑定的设备
                        String devices = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
                        if (devices.contains(name)) {
                            filtered.add(item);
                        }
                    }
                }
            }
        }
        // Only the call from the discovery-finished branch passes true, and that call goes on to
        // the dvtype filter and the polling loop.
        if (flag) {
            disposeDate(filtered);
        }
        // Save collected devices stats
        picAppdata.saveSettings();
    }

    private void unregisterBroadcastReceiver() {
        // The flag check makes a second call, or a call when searchDevices never ran, a no-op.
        if (broadcastReceiver != null && isReceiverRegistered) {
            context.unregisterReceiver(broadcastReceiver);
            isReceiverRegistered = false;
        }
    }

    @SuppressLint("NewApi")
    private void addBluetoothDevice(BluetoothDevice device, int rssi) {
        String deviceAddress = null;
        // getAddress is wrapped so a device that throws is treated like one without an address and
        // ignored.
        try {
            deviceAddress = device.getAddress();
        } catch (Exception ignore) {
        }
        if (deviceAddress == null || deviceAddress.isEmpty()) {
            return;
        }
        String emptyName = context.getResources().getString(R.string.jkjc_empty_device_name);
        // Devices are matched by address. A known device only has its data refreshed in place, so
        // repeated ACTION_FOUND broadcasts for one device never create duplicates.
        for (DeviceData item : picAppdata.getSettings().getDevices()) {
            String address = "" + item.getAddress();
            if (address.equals(deviceAddress)) {
                item.updateData(device, rssi, emptyName, bindlist);
                return;
            }
        }
        DeviceData dataToAdd;
        // A new device is stored only if its name occurs in the binding JSON, or, failing that, if
        // the placeholder used for unnamed devices occurs in it. Anything else is dropped.
        if (device.getName() != null && json.contains(device.getName())) {
            dataToAdd = new DeviceData(device, rssi, emptyName, bindlist);
            picAppdata.getSettings().getDevices().add(dataToAdd);
        } else if (emptyName != null && json.contains(emptyName)) {
            dataToAdd = new DeviceData(device, rssi, emptyName, bindlist);
            picAppdata.getSettings().getDevices().add(dataToAdd);
        }
        // Writes the device list out after each found device only when statistics collection is
        // on.
        if (picAppdata.collectDevicesStat) {
            picAppdata.serializeDevices();
        }
    }

    /**
     * 开始搜索附近的蓝牙设备,正在搜索时则结束搜索
     */
    private void scanForDevices() {
        // Acts as a toggle: a call while discovery is running stops it and shows a warning instead
        // of starting a new scan.
        if (picAppdata.getAdapter().isDiscovering()) {
            picAppdata.getAdapter().cancelDiscovery();
            showPlayAnimation(2, "结束搜索");
        } else {
            picAppdata.getAdapter().startDiscovery();
            showPlayAnimation(1, "搜索附近开启监测设备中...");
        }
    }

    private boolean isNet() {
        // Either connectivity check is enough to continue.
        return SystemUtils.isNetworkAvailable(context) || SystemUtils.isWifiNetWork(context);
    }

    /**
     * 处理搜索的设备支持类型的显示
     */
    private void disposeDate(ArrayList<DeviceData> lists) {
        filtereList = new ArrayList<DeviceData>();
        for (DeviceData bean : lists) {
            // Splitting recode on runs of non-digits gives its numbers as text, so "1, 2;10"
            // yields "1", "2" and "10", and a dvtype of 2 matches. Text leading with a separator
            // adds an empty entry, which no String.valueOf(int) can equal.
            if (Arrays.asList(recode.split("\\D+")).contains(String.valueOf(bean.getDvtype()))) {
                filtereList.add(bean);
            }
        }

        // The count shown is the number of devices that will be polled, and only a non-empty list
        // starts the loop.
        if (filtereList.size() > 0) {
            showPlayAnimation(3, "附近开启设备:" + filtereList.size() + "个");
            //开启设备监测遍历循环线程
            if (thread == null) {
                thread = new Thread(new ThreadShow());
                thread.start();
            }
        } else {
            showPlayAnimation(2, "未找到要监测的设备");
        }
    }

    /**
     * @param type 1:加载中... 2:设置错误... 3:设置成功
     */
    private void showPlayAnimation(int type, String message) {
        // Type 1 shows the spinner, type 2 the warning frame and type 3 the success tick. Any
        // other value changes nothing, and each view is null-checked so a view findView has not
        // bound is skipped.
        switch (type) {
            case 1:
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
                // Clearing the mask animations stops a running success tick when the dialog
                // returns to loading or warning.
                restore();
                break;
            case 2:
                if (custom_image != null) {
                    // The spinner gets anim1 just before it is hidden, and the incoming frame gets
                    // anim2.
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
            case 3:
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
        if (msuccessView != null) {
            // Starts the tick drawing and the bow rotation on the right mask together.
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
     * 处理回调函数
     */
    public interface OnBluetoothLoopFilter {
        /**
         * type carries the raw JSON passed to judgmentStandards on success, and dvtype is that
         * device's type. onClick sends "" and 0.
         */
        void onBluetoothLoopFilterBack(String type, int dvtype);
    }

    /**
     * 线程监测遍历设备
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    // Sleeping before each post delays the first device by one full period after
                    // the device count is shown.
                    Thread.sleep(time);
                    Message msg = new Message();
                    msg.what = 1;
                    // The tick is posted to handlertime so the connection work runs on that
                    // handler's thread, not on this background one.
                    handlertime.sendMessage(msg);
                } catch (InterruptedException e) {
                    // 弹窗关闭时线程被中断,结束循环
                    return;
                } catch (Exception e) {
                    // Any other exception is printed and the loop keeps ticking.
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the dialog, so ticks are
     * handled there.
     */
    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With flag false the tick is dropped, so a device keeps the loop until its
                    // result or skip sets flag true. For two devices: tick one opens index 0
                    // (i=1), a reading sets flag, the next tick opens index 1 (i=2), and the tick
                    // after its result finds i equal to size and finishes.
                    if (flag) {
                        // filtereList is never null here, because the thread only starts after
                        // disposeDate has assigned it.
                        if (filtereList.size() != i) {
                            flag = false;
                            bluetoothCallType(filtereList.get(i));
                            i++;
                        } else {
                            // Closing flag again makes every later tick a no-op while the 1.5
                            // second delay runs down to dismiss.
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
     * Records the device being connected and opens the helper that matches its dvtype. An
     * existing helper is rebuilt for each device, so it holds that device's name and address.
     */
    private void bluetoothCallType(DeviceData info) {
        // These fields are later read by openConnect to rebuild a helper for a retry on the same
        // device.
        connectedDeviceName = info.getName();
        connectedDeviceAddress = info.getAddress();
        bluetoothType = info.getDvtype();
        bind = String.valueOf(info.getType());
        showPlayAnimation(1, "尝试连接" + connectedDeviceName);
        // Resetting no and isMessage gives each device its own retry budget and accepts its first
        // failure report.
        no = 0;
        isMessage = true;
        switch (bluetoothType) {
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                    bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                } else {
                    bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBlood.onBPCreate();
                }
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                    bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                } else {
                    //创建血糖实例
                    bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothBG.onBGCreate();
                }
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                    bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                } else {
                    //创建Spo2实例
                    bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothSpo2.onSpo2Create();
                }
                break;
            case 4:
                if (bind.equals("0")) {
                    // Without Bluetooth LE support the scale is skipped: a warning is shown and
                    // flag is opened so the next tick moves on.
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                        flag = true;
                        return;
                    }
                    if (bluetoothMeiLenWeight != null) {
                        bluetoothMeiLenWeight.onMLWeightDestroy();
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    } else {
                        //创建美阑体脂秤实例
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }
                } else {
                    flag = true;
                }
                // When bind is not "0", no connection is opened for type 4 and flag is released.
                break;
            case 10://体温
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                } else {
                    bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                    //创建动物温实例
                    bluetoothAnimalHeat.onAnimalHeatCreate();
                }
                break;
            default:
                flag = true;
                // An unsupported dvtype opens the gate at once, so the next tick moves to the next
                // device.
                showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Reports an empty result before closing, so the caller can tell a cancel from a reading.
        mcallback.onBluetoothLoopFilterBack("", 0);
        dismiss();
    }

    @Override
    public void onBlueToothBGBack(String value) {
        Gson gson = new Gson();
        // Each callback parses into BluetoothData with its own payload type, then hands the parsed
        // data and the raw text to judgmentStandards.
        bluetoothData = gson.fromJson(value, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, value);
    }

    @Override
    public void onBlueToothBPBack(String value) {
        Gson gson = new Gson();
        bluetoothData = gson.fromJson(value, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, value);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String value) {
        Gson gson = new Gson();
        bluetoothData = gson.fromJson(value, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, value);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String value) {
        Gson gson = new Gson();
        bluetoothData = gson.fromJson(value, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, value);
    }

    @Override
    public void onBlueToothSpo2Back(String value) {
        Gson gson = new Gson();
        bluetoothData = gson.fromJson(value, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, value);
    }

    /**
     * Period of the polling thread in milliseconds, so one tick every 5 seconds.
     */
    int time = 5 * 1000;

    /**
     * 判定返回的标准,确定一下步操作
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int bluetoothType, String json) {
        // Logs the current dvtype and result code to standard output for each callback.
        System.out.println(bluetoothType + ":" + (bluetoothData != null ? bluetoothData.getCode() : null));
        if (bluetoothData != null) {
            // Code 0 is a finished reading: the connection closes, the raw JSON goes to the caller
            // with the dvtype, and flag opens for the next device.
            if (bluetoothData.getCode() == 0) {
                closeConnect(bluetoothType);
                mcallback.onBluetoothLoopFilterBack(json, bluetoothType);
                flag = true;
            } else {
                switch (bluetoothType) {
                    case 1://血压
                        // Code -1 only updates the loading text with the helper's message. flag
                        // stays false, so the loop keeps waiting on this device.
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5
                                || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {

                            // Only the first failure of an attempt counts. With recodeNo 3,
                            // failures move no from 0 to 1, 2 and 3, each with a reconnect, and
                            // the fourth failure finds no equal to 3 and opens flag, so a device
                            // gets four attempts.
                            if(isMessage){
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
                                    // The helper is closed before the delayed reopen, so the retry
                                    // starts from a fresh connection on the same helper object.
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
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5
                                || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {

                            if(isMessage){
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
                    case 3://血氧
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5
                                || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {

                            if(isMessage){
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
                    case 4://美兰体脂
                        // The scale treats -1, -2 and -3 as progress messages and retries only on
                        // -7.
                        if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -7) {

                            if(isMessage){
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
                    case 10://体温
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5
                                || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {

                            if(isMessage){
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
            // An unparsable or null result skips the device with a warning.
            flag = true;
            showPlayAnimation(2, "连接异常,正在连接下一个设备");
        }
    }

    /**
     * 关闭连接
     */
    private void closeConnect(int bluetoothType) {
        // Destroys the connection but keeps the helper reference, so openConnect can call its
        // create method again without building a new one.
        switch (bluetoothType) {
            case 1://血压
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                }
                break;
            case 2://血糖
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                }
                break;
            case 3://血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                break;
            case 4://美兰体脂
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
     * 重开连接
     */
    private void openConnect(final int bluetoothType) {
        // no has already been raised by judgmentStandards, so the first reconnect is shown as
        // attempt 1.
        showPlayAnimation(1, "连接失败,第" + no + "次重新连接中...");
        // Each retry replaces timer and task, so dismiss cancels only the most recent pending
        // reconnect.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // The reconnect itself reopens the window for one failure report, so the next
                // attempt's failure counts again.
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
                            //创建血糖实例
                            bluetoothBG = new BluetoothBG(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothBG.onBGCreate();
                        }
                        break;
                    case 3:
                        if (bluetoothSpo2 != null) {
                            bluetoothSpo2.onSpo2Create();
                        } else {
                            //创建Spo2实例
                            bluetoothSpo2 = new BluetoothSpo2(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothSpo2.onSpo2Create();
                        }
                        break;
                    case 4:
                        // For a type 4 device whose bind is not "0", the task opens no connection.
                        if (bind.equals("0")) {
                            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                                showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                                flag = true;
                                return;
                            }
                            if (bluetoothMeiLenWeight != null) {
                                bluetoothMeiLenWeight.onMLWeightCreate();
                            } else {
                                //创建美阑体脂秤实例
                                bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                                bluetoothMeiLenWeight.onMLWeightCreate();
                            }
                        }
                        break;
                    case 10://体温
                        if (bluetoothAnimalHeat != null) {
                            bluetoothAnimalHeat.onAnimalHeatCreate();
                        } else {
                            bluetoothAnimalHeat = new BluetoothAnimalHeat(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            //创建动物温实例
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
        // Waits 3 seconds after closing before the helper is created again.
        timer.schedule(task, 3000);
    }
}
