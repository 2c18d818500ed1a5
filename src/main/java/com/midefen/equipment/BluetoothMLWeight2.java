/*
 * Reads one weight value from a single BLE scale at a fixed hardware address through a bound
 * BluetoothLeService, and reports each status and the result to the caller as Gson JSON strings
 * through OnMLWeightBack2. onMLWeightCreate starts and binds the service and registers a receiver
 * for four GATT broadcast actions. Once services are discovered, the measurement characteristic is
 * stored and a background thread posts a message every 1800 ms; the handler then reads that
 * characteristic and enables notification on it. The receiver turns a "0.0" reading into a -9
 * status and delivers the first other reading once, which also clears the flag that keeps the
 * polling loop running. onMLWeightDestroy undoes the registration and binding and must follow a
 * matching create.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.midefen.model.BluetoothData;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.Spo2;
import com.midefen.utils.SampleGattAttributes;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 美伦脂肪秤
 * 连接设备VScale
 */
public class BluetoothMLWeight2 {

    /**
     * Used only in the text of status codes -4, -5 and -6.
     */
    private String connectedDeviceName = "VScale";
    /**
     * Passed straight to connect; this class does no scanning, so only this one device can be
     * reached.
     */
    private String mDeviceAddress = "5C:31:3E:46:F1:9C";


    /**
     * After a successful discovery this holds one inner list with one characteristic, which the
     * handler reads as get(0).get(0).
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<>();
    private BluetoothLeService mBluetoothLeService;
    private Context activity;
    private boolean mConnected = true;
    /**
     * The characteristic whose notification is currently on; the handler turns it off before each
     * read and sets it again afterwards.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private OnMLWeightBack2 mcallback;
    /**
     * Polling thread started by displayGattServices and interrupted by onMLWeightDestroy.
     */
    private Thread thread;

    /**
     * Gate that lets only the first nonzero reading through; it is reset to 1 by onMLWeightCreate.
     */
    private int count = 1;

    /**
     * The callback is stored before the -2 status is sent, so the caller receives that status
     * during construction.
     */
    BluetoothMLWeight2(Context c, OnMLWeightBack2 call) {
        activity = c;
        mcallback = call;

        //尝试与设备建立连接
        errorJsonBack(2);
    }

    /**
     * Resets count and flag so a new session can deliver a reading. Binding is asynchronous, so
     * the real connect normally happens in onServiceConnected; the connect block below runs only
     * if a service from an earlier bind is still held.
     */
    public void onMLWeightCreate() {
        count = 1;
        flag = true;
        gattServiceIntent = new Intent(activity, BluetoothLeService.class);
        activity.startService(gattServiceIntent);
        activity.bindService(gattServiceIntent, mServiceConnection, activity.BIND_AUTO_CREATE);
        // From API 33 a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to the app's own broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
        if (mBluetoothLeService != null) {
            final boolean result = mBluetoothLeService.connect(mDeviceAddress);
            // If connect returns false, it disconnects once and retries once; the retry's result
            // is not checked.
            if (!result) {
                mBluetoothLeService.disconnect();
                mBluetoothLeService.connect(mDeviceAddress);
            }
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if no matching onMLWeightCreate
     * registered the receiver. Interrupting the thread makes its sleep throw, and the loop then
     * breaks.
     */
    public void onMLWeightDestroy() {
        activity.unregisterReceiver(mGattUpdateReceiver);
        activity.unbindService(mServiceConnection);
        mBluetoothLeService = null;
        if (null != thread && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }
    }

    // 连接service
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast only works when the service returns its LocalBinder in the same process.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            if (!mBluetoothLeService.initialize()) {
            }
            // Automatically connects to the device upon successful start-up
            // initialization.
            if (!mBluetoothLeService.connect(mDeviceAddress)) {
                // Same single disconnect-and-retry as in onMLWeightCreate.
                mBluetoothLeService.disconnect();
                mBluetoothLeService.connect(mDeviceAddress);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With the reference null, the handler skips its reads and notify calls.
            mBluetoothLeService = null;
        }
    };

    /**
     * These action strings must match those the service broadcasts, or onReceive never fires.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    // 处理发现的service的UUID
    @SuppressLint("NewApi")
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // A null list returns without any status callback.
        if (gattServices == null) return;
        String uuid = null;
        // Replaced on each discovery so entries from an earlier discovery are not kept.
        mGattCharacteristics = new ArrayList<>();
        for (BluetoothGattService gattService : gattServices) {
            // Only the service with this fixed UUID is searched.
            if (gattService.getUuid().toString().equals("f433bd80-75b8-11e2-97d9-0002a5d5c51b")) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                ArrayList<BluetoothGattCharacteristic> charas =
                        new ArrayList<>();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    // The first matching characteristic ends the search: the -3 status is sent,
                    // polling starts and the method returns. A later discovery would start another
                    // thread and overwrite the field.
                    if (uuid.equals(SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT)) {
                        charas.add(gattCharacteristic);
                        mGattCharacteristics.add(charas);
                        errorJsonBack(3);
                        thread = new Thread(new BluetoothMLWeight2.ThreadShow());
                        thread.start();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Maps a status number to a negative code and a message. A number with no case, such as 8,
     * still sends JSON with code and message left unset. The Spo2 type argument only types the
     * empty data slot.
     */
    private void errorJsonBack(int i) {
        BluetoothData<Spo2> errorJson = new BluetoothData<Spo2>();
        switch (i) {
            case 1:
                errorJson.setCode(-1);
                errorJson.setMessage("成功连接到VScale正在尝试获取数据");
                break;
            case 2:
                errorJson.setCode(-2);
                errorJson.setMessage("尝试与VScale连接");
                break;
            case 3:
                errorJson.setCode(-3);
                errorJson.setMessage("正在解析VScale数据");
                break;
            case 4:
                errorJson.setCode(-4);
                errorJson.setMessage("与" + connectedDeviceName + "已建立连接响应");
                break;
            case 5:
                errorJson.setCode(-5);
                errorJson.setMessage("无法连接到" + connectedDeviceName);
                break;
            case 6:
                errorJson.setCode(-6);
                errorJson.setMessage("连接到" + connectedDeviceName + "失败");
                break;
            case 7:
                errorJson.setCode(-7);
                errorJson.setMessage("未找到该设备配对的蓝牙");
                break;
            case 9:
                errorJson.setCode(-9);
                errorJson.setMessage("数据获取失败,正在重新请求");
                break;
        }

        // Without a callback the status is dropped.
        if (mcallback != null) {
            mcallback.onBlueToothMLWeightBackBack2(new Gson().toJson(errorJson));
        }
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @SuppressWarnings("deprecation")
        @Override
        @SuppressLint("ShowToast")
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Connect and disconnect broadcasts are ignored, so a dropped link gives the caller no
            // status.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // 连接状态变化不做处理
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {
                // 连接状态变化不做处理
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                displayGattServices(mBluetoothLeService.getSupportedGattServices());

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // A reading of exactly "0.0" is treated as no data: -9 is reported and polling
                // continues.
                if (intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA").equals("0.0")) {
                    errorJsonBack(9);
                } else {
                    // For example, a first reading of "62.5" passes with count 1, count becomes 2,
                    // and every later reading is ignored until onMLWeightCreate resets it.
                    if (count == 1) {
                        // The loop only sees this at its next check, so up to one more sleep and
                        // message can follow.
                        flag = false;
                        count++;
                        BluetoothData<MeiLenWeight> bluetoothData = new BluetoothData<MeiLenWeight>();
                        MeiLenWeight m = new MeiLenWeight();

                        // The weight is passed on as the raw extra string, without parsing.
                        m.setWeight(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
                        bluetoothData.setData(m);
                        if (null != mcallback) {
                            mcallback.onBlueToothMLWeightBackBack2(new Gson().toJson(bluetoothData));
                        }
                    }
                }
            }
        }
    };

    /**
     * Loop condition for ThreadShow; it is written by the receiver and by onMLWeightCreate.
     */
    boolean flag = true;
    Intent gattServiceIntent;

    /**
     * 线程接受尝试
     *
     */
    class ThreadShow implements Runnable {

        /**
         * Every 1800 ms it posts what=1 until flag is false or the thread is interrupted.
         */
        public void run() {
            while (flag) {
                try {
                    Thread.sleep(1800);
                    Message m = new Message();
                    m.what = 1;
                    // The BLE calls are handed to the handler, so they run on the looper of the
                    // thread that built this object.
                    handlertime.sendMessage(m);
                } catch (InterruptedException e) {
                    // 线程被中断时结束轮询
                    break;
                } catch (Exception e) {
                    // Other exceptions are printed and the loop keeps going.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so this object must
     * be built on a thread that has a looper.
     */
    Handler handlertime = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Ticks that arrive before a characteristic is stored do nothing.
                    if (mGattCharacteristics != null && mGattCharacteristics.size() > 0) {
                        final BluetoothGattCharacteristic characteristic =
                                mGattCharacteristics.get(0).get(0);
                        final int charaProp = characteristic.getProperties();
                        try {
                            //readChara
                            if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                                // Turns off the previous notification before issuing a fresh read.
                                if (mNotifyCharacteristic != null) {
                                    if (mBluetoothLeService != null) {
                                        mBluetoothLeService.setCharacteristicNotification(
                                                mNotifyCharacteristic, false);
                                    }
                                    mNotifyCharacteristic = null;
                                }
                                if (mBluetoothLeService != null) {
                                    mBluetoothLeService.readCharacteristic(characteristic);
                                }
                            }
                            //echoChara
                            if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                // Stored so the next tick can turn this notification off again
                                // before its read.
                                mNotifyCharacteristic = characteristic;
                                if (mBluetoothLeService != null) {
                                    mBluetoothLeService.setCharacteristicNotification(characteristic, true);
                                }
                            }
                        } catch (Exception e) {
                            // A failed BLE call is printed and the next tick tries again.
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Receives every status JSON and the single weight JSON as strings.
     */
    public interface OnMLWeightBack2 {
        void onBlueToothMLWeightBackBack2(String json);
    }

}
