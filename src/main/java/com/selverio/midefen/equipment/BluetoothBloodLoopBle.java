/*
 * Connects to one blood pressure device over Bluetooth LE and reports status changes and a single
 * reading as JSON strings. The constructor binds BluetoothLeService and registers
 * mGattUpdateReceiver. Once the service is bound, it is initialized and asked to connect to
 * deviceAddress, and its broadcasts then drive the rest: on service discovery, command enables
 * indications on the target characteristic, and each data broadcast is parsed into a BP. Status
 * reports (negative codes from makeSignBack) and the reading (code 0) both go to the same
 * OnBleBPDataBackListener, and destory undoes the bind and the registration as the last call.
 */
package com.selverio.midefen.equipment;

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

import com.google.gson.Gson;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.Spo2;

import java.util.Iterator;
import java.util.List;

/**
 * 血压
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothBloodLoopBle {
    /**
     * Set on the first connected broadcast and cleared on disconnect, so repeated connected
     * broadcasts report code -1 only once per connection.
     */
    private boolean mConnected = false;
    private BluetoothLeService mBluetoothLeService;

    /**
     * Becomes true once a reading has been delivered and is never reset, so each instance hands at
     * most one reading to the listener.
     */
    private boolean mDataBack = false;
    private Context mContext;
    private OnBleBPDataBackListener dataBackListener;
    /**
     * Result of bindService; destory unbinds only when this is true.
     */
    private boolean hasBindService;
    private String deviceName;
    private String deviceAddress;

    public BluetoothBloodLoopBle(Context mContext, OnBleBPDataBackListener dataBackListener, String deviceName, String deviceAddress) {
        this.mContext = mContext;
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.dataBackListener = dataBackListener;
        Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        // mServiceConnection and mGattUpdateReceiver are field initializers, which run before this
        // constructor body, so both are already non-null here.
        hasBindService = mContext.bindService(gattServiceIntent, mServiceConnection, mContext.BIND_AUTO_CREATE);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        // Only these four actions reach onReceive, and the receiver stays registered until
        // destory.
        mContext.registerReceiver(mGattUpdateReceiver, intentFilter);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast holds only because the service is bound in-process and returns its
            // LocalBinder.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // A failed initialize reports code -5; the code -2 report and the connect call that
            // follow run in either case.
            if (!mBluetoothLeService.initialize()) {
                makeSignBack(5);
            }
            makeSignBack(2);
            mBluetoothLeService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }

    };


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
                // Code -3 is reported on every disconnect broadcast, even when mConnected was
                // already false.
                makeSignBack(3);
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // The target UUIDs are set here, just before command runs, in the lowercase form
                // UUID.toString produces, because command compares the strings exactly.
                targetService="00001810-0000-1000-8000-00805f9b34fb";
                target_data_Charact="00002a35-0000-1000-8000-00805f9b34fb";
                command(mBluetoothLeService.getSupportedGattServices()); //二次筛选需要的
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // Systolic is at index 1, diastolic at 3 and pulse, when the flags say it is present,
                // at 14, or at 7 when they say no timestamp is present; packets too short for the
                // pressures are ignored. Each field is read as one unsigned byte, so the values
                // range from 0 to 255.
                byte[] packet = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                if (packet == null || packet.length < 7) {
                    return;
                }
                // For flags 0x06 (bits 0x02 and 0x04 set), pulse comes from byte 14 and needs at
                // least 15 bytes. For flags 0x04 it comes from byte 7, so an 8-byte packet is
                // enough, while a 7-byte packet passes the length check but yields an empty pulse.
                int pulseIndex = (packet[0] & 0x02) != 0 ? 14 : 7;
                BP bpBean = new BP();
                // 按无符号字节读取，避免超过127的数值变为负数
                bpBean.setSbp((packet[1] & 0xFF) + "");
                bpBean.setDbp((packet[3] & 0xFF) + "");
                bpBean.setPulse((packet[0] & 0x04) != 0 && packet.length > pulseIndex ? (packet[pulseIndex] & 0xFF) + "" : "");
                // The packet is parsed before this check, but after the first delivery, or with no
                // listener, the reading is dropped.
                if (dataBackListener == null || mDataBack) {
                    return;
                }

                // Set before the callback so every later data broadcast returns at the check
                // above.
                mDataBack = true;

                BluetoothData<BP> bd = new BluetoothData<>();
                bd.setData(bpBean);
                // Code 0 marks a measurement, apart from the negative status codes that
                // makeSignBack sends through the same listener.
                bd.setCode(0);
                bd.setMessage("success");
                dataBackListener.onBleBPDataBack(new Gson().toJson(bd));

            }
        }
    };

    /**
     * Empty until the first service-discovery broadcast; while it is empty, command does nothing.
     */
    String targetService = "";
    String target_comm_Charact = "";
    String target_data_Charact="";
    /**
     * 蓝牙二次筛选
     *
     * @param gattServices
     */
    private void command(List<BluetoothGattService> gattServices) {
        // Only the first service whose UUID matches targetService is searched. Every
        // characteristic in it equal to target_data_Charact gets indications enabled, and the
        // outer loop then stops.
        if (!TextUtils.isEmpty(targetService)) {
            for (BluetoothGattService gattService : gattServices) {
                String uuid = gattService.getUuid().toString();

                if (!uuid.equals(targetService))
                    continue;

                List<BluetoothGattCharacteristic> characteristicList = gattService.getCharacteristics();

                for (BluetoothGattCharacteristic characteristic : characteristicList) {
                    uuid = characteristic.getUuid().toString();

                    if (!TextUtils.isEmpty(target_data_Charact) && uuid.equals(target_data_Charact)) {
                        mBluetoothLeService.enableCharacteristicIndicate(characteristic);
                    }
                }
                break;
            }
        }
    }

    /**
     * Maps a status number to a negative code: 1 to -1, 2 to -2, 3 to -3, 4 to -4 and 5 to -5,
     * each with a fixed message that includes deviceName where the case adds it. Any other number
     * sets neither code nor message, but the object is still serialized and sent.
     */
    private void makeSignBack(int connect) {
        BluetoothData<Spo2> data = new BluetoothData<>();
        switch (connect) {
            case 1:
                //成功连接到
                data.setCode(-1);
                data.setMessage("\u6210\u529f\u8fde\u63a5\u5230" + deviceName);
                break;
            case 2:
                //开始连接
                data.setCode(-2);
                data.setMessage("\u5c1d\u8bd5\u4e0e" + deviceName + "\u8fde\u63a5");
                break;
            case 3:
                //未连接到
                data.setCode(-3);
                data.setMessage("\u672a\u8fde\u63a5\u5230" + deviceName);
                break;
            case 4:
                //已建立连接
                data.setCode(-4);
                data.setMessage("\u4e0e" + deviceName + "\u5df2\u5efa\u7acb\u8fde\u63a5\u54cd\u5e94");
                break;
            case 5:
                //蓝牙不可用
                data.setCode(-5);
                data.setMessage("\u84dd\u7259\u4e0d\u53ef\u7528");
                break;
            default:
                break;
        }
        if (dataBackListener != null) {
            dataBackListener.onBleBPDataBack(new Gson().toJson(data));
        }
    }

    public void disconnect(){
        // mBluetoothLeService is null before the bind completes and after onServiceDisconnected or
        // destory, so disconnecting then does nothing.
        if(mBluetoothLeService!=null) {
            mBluetoothLeService.disconnect();
        }
    }

    public void destory() {
        // Disconnecting first reaches the service while it is still bound.
        disconnect();
        if (hasBindService) {
            mContext.unbindService(mServiceConnection);
            if (mBluetoothLeService != null) {
                mBluetoothLeService = null;
            }
        }
        // Runs whether or not the bind succeeded, matching the unconditional register in the
        // constructor. A second destory would throw, since unregistering a receiver that is not
        // registered raises IllegalArgumentException.
        mContext.unregisterReceiver(mGattUpdateReceiver);
    }

    /**
     * Receives both the status JSON from makeSignBack and the single reading JSON with code 0;
     * callers tell them apart by the code.
     */
    public interface OnBleBPDataBackListener {
        void onBleBPDataBack(String BPinformation);
    }

}
