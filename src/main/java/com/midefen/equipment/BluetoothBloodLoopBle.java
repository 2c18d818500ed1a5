/*
 * Connects to one blood-pressure device over Bluetooth LE and reports connection progress and the
 * first reading to a listener as JSON strings. The constructor binds BluetoothLeService and
 * registers a broadcast receiver. Once the service is bound it is asked to connect to the stored
 * address. The receiver then reacts to GATT connect, disconnect, service-discovery and data
 * broadcasts: discovery turns on indications for the measurement characteristic, and each data
 * broadcast is parsed into a BP object. Status messages carry negative codes and a reading carries
 * code 0; destory() undoes the binding and the registration.
 */
package com.midefen.equipment;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.Spo2;
import com.google.gson.Gson;

import java.util.List;

/**
 * The annotation sets the API level at which Android's GATT classes used here first appeared.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothBloodLoopBle {

    /**
     * Set from the binder in onServiceConnected and cleared on service disconnect or in destory().
     * The receiver dereferences it on service discovery, so that broadcast must arrive while the
     * service is bound.
     */
    private BluetoothLeService mBluetoothLeService;
    private String deviceName;
    private String deviceAddress;

    /**
     * mConnected stops a second connected report until a disconnect resets it. mDataBack lets only
     * the first reading reach the listener for the life of this object, because nothing resets it.
     */
    private boolean mConnected = false;
    private boolean mDataBack = false;

    /**
     * These stay empty until services are discovered, and command() does nothing while
     * targetService is empty.
     */
    String targetService = "";
    String target_comm_Charact = "";
    String target_data_Charact = "";

    private Context mContext;
    private OnBleBPDataBackListener dataBackListener;

    /**
     * 回调测量结果和连接状态（JSON）
     */
    public interface OnBleBPDataBackListener {
        /**
         * Receives both status messages (negative codes) and the reading (code 0), each a
         * BluetoothData serialised with Gson.
         */
        void onBleBPDataBack(String data);
    }

    /**
     * 设备服务的回调
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast requires the bound service to return its LocalBinder, which means it runs
            // in the same process.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {//初始化失败
                makeSignBack(5);
            }

            // Code -2 is sent before the connect request, so the listener sees the attempt before
            // any connected or disconnected broadcast.
            makeSignBack(2);
            mBluetoothLeService.connect(deviceAddress);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }

    };
    /**
     * 与硬件交互获得数据分析操作
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                if (!mConnected) {
                    mConnected = true;
                    makeSignBack(1);
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                if (mConnected) {
                    mConnected = false;
                }
                // The -3 status is sent on every disconnect broadcast, even one that arrives while
                // already disconnected.
                makeSignBack(3);

            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // These are the standard Bluetooth Blood Pressure service and Blood Pressure
                // Measurement characteristic UUIDs. They are lowercase because UUID.toString()
                // yields lowercase, and command() compares them with equals.
                targetService = "00001810-0000-1000-8000-00805f9b34fb";
                target_data_Charact = "00002a35-0000-1000-8000-00805f9b34fb";
                // 打开血压测量特征值的 indicate
                command(mBluetoothLeService.getSupportedGattServices());

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                String sbp = "";
                String dbp = "";
                String pulse = "";
                // The payload follows the measurement layout: flags at byte 0, systolic at 1,
                // diastolic at 3. Only the low byte of each field is read, so values range 0 to
                // 255. The payload needs at least four bytes.
                byte[] data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                BP bp = new BP();
                // 按无符号字节读取，数值可超过 127
                sbp = (data[1] & 0xFF) + "";
                dbp = (data[3] & 0xFF) + "";
                // 脉率紧跟在平均压之后；若带时间戳（flags bit1），再后移 7 字节
                int pulseOffset = (data[0] & 0x02) != 0 ? 14 : 7;
                // Bit 2 of the flags marks a pulse value. With flags 0x06 both bits are set,
                // pulseOffset is 14 and pulse comes from data[14]. With 0x04, pulse comes from
                // data[7]. With bit 2 clear, pulse stays an empty string.
                if ((data[0] & 0x04) != 0) {
                    pulse = (data[pulseOffset] & 0xFF) + "";
                }
                bp.setSbp(sbp);
                bp.setDbp(dbp);
                bp.setPulse(pulse);
                // Only the first reading since construction is delivered; later ones are parsed
                // and then dropped.
                if (dataBackListener != null && !mDataBack) {
                    mDataBack = true;
                    BluetoothData<BP> result = new BluetoothData<BP>();
                    result.setData(bp);
                    result.setCode(0);
                    result.setMessage("success");
                    dataBackListener.onBleBPDataBack(new Gson().toJson(result));
                }
            }
        }
    };

    /**
     * True only if bindService succeeded; destory() unbinds only in that case.
     */
    private boolean hasBindService;


    public BluetoothBloodLoopBle(Context mcontext, OnBleBPDataBackListener listener, String deviceName, String deviceAddress) {
        this.mContext = mcontext;
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.dataBackListener = listener;
        // Work starts in the constructor, so every instance must later be released with destory()
        // to undo the binding and the receiver registration.
        startBluetoothAffair();

    }

    /**
     * 绑定服务并注册BroadcastReceiver接收蓝牙状态信息
     */
    private void startBluetoothAffair() {
        Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        // Flag value 1 is Context.BIND_AUTO_CREATE, so binding creates the service if it is not
        // running. The returned result is kept for destory().
        hasBindService = mContext.bindService(gattServiceIntent, mServiceConnection, 1);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        // The action strings here must match the ones tested in mGattUpdateReceiver, or those
        // broadcasts are never delivered.
        mContext.registerReceiver(mGattUpdateReceiver, intentFilter);
    }


    /**
     * Walks the discovered services and looks only inside the first one whose UUID equals
     * targetService. There it enables indications on each characteristic equal to
     * target_data_Charact.
     */
    private void command(List<BluetoothGattService> supportedGattServices) {
        if (TextUtils.isEmpty(targetService)) {
            return;
        }

        String uuid = "";
        for (BluetoothGattService gattService : supportedGattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(targetService)) {

                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

                for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                    uuid = characteristic.getUuid().toString();
                    if (!TextUtils.isEmpty(target_data_Charact) && uuid.equals(target_data_Charact)) {
                        mBluetoothLeService.enableCharacteristicIndicate(characteristic);
                    }
                }
                // The loop stops after the first matching service, even when none of its
                // characteristics matched.
                break;
            }
        }
    }


    /**
     * Maps status 1 to 5 onto codes -1 to -5, with a Chinese message built from deviceName, and
     * sends the result with no data. Any other status sends a result on which neither setter was
     * called.
     */
    private void makeSignBack(int signStatus) {
        BluetoothData<Spo2> result = new BluetoothData<Spo2>();
        switch (signStatus) {
            case 1:
                result.setCode(-1);
                result.setMessage("成功连接到" + deviceName);
                break;
            case 2:
                result.setCode(-2);
                result.setMessage("尝试与" + deviceName + "连接");
                break;
            case 3:
                result.setCode(-3);
                result.setMessage("未连接到" + deviceName);
                break;
            case 4:
                result.setCode(-4);
                result.setMessage("与" + deviceName + "已建立连接响应");
                break;
            case 5:
                result.setCode(-5);
                result.setMessage("蓝牙不可用");
                break;
        }
        //在做一次连接状态的回调
        if (dataBackListener != null) {
            dataBackListener.onBleBPDataBack(new Gson().toJson(result));
        }
    }

    /**
     * 断开设备
     */
    public void disconnect() {
        // Only asks the service to drop the GATT link; the binding and the receiver stay in place.
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }
    }

    /**
     * Disconnects first, while the service reference is still held, then unbinds and unregisters
     * the receiver. unregisterReceiver throws IllegalArgumentException for a receiver that is no
     * longer registered, so call this only once.
     */
    public void destory() {
        disconnect();
        if (hasBindService) {
            mContext.unbindService(mServiceConnection);
            if (mBluetoothLeService != null) {
                mBluetoothLeService = null;
            }
        }
        mContext.unregisterReceiver(mGattUpdateReceiver);
    }

}
