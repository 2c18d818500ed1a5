/*
 * Connects to a BLE thermometer through a bound BluetoothLeService and reports status changes and
 * readings to OnHeatDataBackListener as Gson JSON strings. The constructor binds the service and
 * registers mGattUpdateReceiver. Once the service is bound, it is initialized and asked to
 * connect, and GATT broadcasts drive the rest. Service discovery leads to command, which writes a
 * fixed value and enables notifications, and each data broadcast is decoded by DataUtil and parsed
 * in makeDataBack. Status goes out with negative codes and readings with code 0, and destory must
 * be called to undo both the binding and the registration.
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
import com.selverio.android.common.utils.LogCat;
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.utils.DataUtil;

import java.util.List;

/**
 * 体温枪蓝牙连接（BLE）
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothAnimalHeatBle {
    private Context mContext;
    private String deviceName;
    private String deviceAddress;
    private OnHeatDataBackListener dataBackListener;

    private boolean mConnected = false;
    private boolean mReady = false;
    private boolean mDataBack = false;
    private BluetoothLeService mBluetoothLeService;
    /**
     * Holds the bindService result so that destory calls unbindService only when binding
     * succeeded.
     */
    private boolean hasBindService;

    public BluetoothAnimalHeatBle(Context context, OnHeatDataBackListener heatListener, String deviceName,
                                  String deviceAddress) {
        this.mContext = context;
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.dataBackListener = heatListener;
        // Binding is asynchronous: BIND_AUTO_CREATE starts the service if needed, and
        // initialization and connect happen later in mServiceConnection, not in this constructor.
        Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        hasBindService = mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // Only these four actions reach mGattUpdateReceiver, and each string must exactly match
        // the one compared in onReceive, or that step of the flow never runs.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        mContext.registerReceiver(mGattUpdateReceiver, intentFilter);

    }


    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast assumes the binder handed back is BluetoothLeService.LocalBinder; any other
            // binder type throws ClassCastException here.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // When initialize() fails, signal 5 reports Bluetooth unavailable; the code still
            // reports signal 2 and calls connect.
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

    private final BroadcastReceiver mGattUpdateReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread because the receiver is registered without a Handler; each
            // branch below handles one of the four registered actions.
            final String action=intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // Signal 1 goes out only on the first connected broadcast; a later disconnected
                // broadcast clears the flag, so a reconnect is reported again.
                if (!mConnected){
                    mConnected = true;
                    // 提示已经连接成功
                    makeSignBack(1);
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                if (mConnected){
                    mConnected = false;
                    // 断开连接
                }
                // Signal 3 is sent for every disconnected broadcast, whether or not a connection
                // had been reported before.
                makeSignBack(3);
            }else if("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)){
                // The target UUIDs stay empty until services are discovered, so command matches
                // nothing before this point. They are compared with UUID.toString(), which yields
                // lowercase text, so they must stay lowercase.
                targetService = "0000ffb0-0000-1000-8000-00805f9b34fb";
                target_comm_Charact = "0000ffb1-0000-1000-8000-00805f9b34fb";
                target_data_Charact = "0000ffb2-0000-1000-8000-00805f9b34fb";
                command(mBluetoothLeService.getSupportedGattServices());
            }else if("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)){
                // Null or empty payloads are dropped. Others are decoded with the fixed
                // MEDXING-IRT type, whatever deviceName holds, and the decoded text goes to
                // makeDataBack.
                byte[] byteArrayExtra = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                if (byteArrayExtra != null && byteArrayExtra.length > 0) {
                    String resultsData = DataUtil.getResults("MEDXING-IRT", byteArrayExtra, byteArrayExtra.length);
                    makeDataBack(resultsData);
                }
            }
        }
    };
    String targetService = "";
    String target_comm_Charact = "";
    String target_data_Charact = "";
    /**
     * Writes the fixed two-byte value to the command characteristic and turns on notifications for
     * the data characteristic, both inside the first service whose UUID equals targetService; if
     * no service matches, nothing is written.
     */
    private void command(List<BluetoothGattService> list) {
        if(!TextUtils.isEmpty(targetService)){
            for (BluetoothGattService gattService : list) {
                String serviceUuid = gattService.getUuid().toString();
                if(serviceUuid.equals(targetService)){
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        String charUuid = gattCharacteristic.getUuid().toString();
                        if(!TextUtils.isEmpty(target_comm_Charact) && charUuid.equals(target_comm_Charact)){
                            gattCharacteristic.setValue(new byte[]{0x06, 0x01});
                            mBluetoothLeService.writeCharacteristic(gattCharacteristic);
                        }
                        if(!TextUtils.isEmpty(target_data_Charact) && charUuid.equals(target_data_Charact)){
                            mBluetoothLeService.setCharacteristicNotification(gattCharacteristic, true);
                        }
                    }
                    break;
                }
            }
        }
    }
    // data：解析后的数据
    private void makeDataBack(String data) {
        // Every decoded string is logged. Only READY, or a reading with the thermometer label, a
        // comma and a colon, changes anything; all other text is ignored.
        LogCat.e("resultMessage", "--resultMessage:" + data);
        // Arms delivery: the first READY after a reading sets mReady, clears mDataBack and sends
        // signal 4, and repeated READY strings while armed do nothing.
        if (data.equals("READY") && !mReady ) {
            mReady = true;
            mDataBack =  false;
            makeSignBack(4);
        } else if (data.contains("体温") && data.contains(",") && data.contains(":")) {
            // The code expects at least two comma-separated parts, each with a colon. Anything
            // shorter is ignored. Example: "体温:36.5,环境:25.0 C" gives a
            // thermometer value of 36.5 and an environment value of 25.0.
            String[] datas = data.split(",");
            if (datas.length < 2 || datas[0].split(":").length < 2 || datas[1].split(":").length < 2) {
                return;
            }
            AnimalHeat heat = new AnimalHeat();
            heat.setThermometer(datas[0].split(":")[1]);
            // The environment part may carry a unit after a space, and only the text before the
            // first space is kept.
            if (datas[1].split(":")[1].contains(" ")) {
                heat.setEnvironmentTemperature(datas[1].split(":")[1].split(" ")[0]);
            } else {
                heat.setEnvironmentTemperature(datas[1].split(":")[1]);
            }
            // One reading is delivered per READY: with READY, reading A, reading B, READY, reading
            // C, the listener gets A and C, while B is parsed but dropped because mDataBack is
            // still true.
            if (dataBackListener != null && !mDataBack) {
                mDataBack = true;
                mReady = false;
                BluetoothData<AnimalHeat> dataBluetoothData = new BluetoothData<>();
                dataBluetoothData.setData(heat);
                dataBluetoothData.setCode(0);
                dataBluetoothData.setMessage("success");
                dataBackListener.onHeatDataBack(new Gson().toJson(dataBluetoothData));
            }
        }

    }


    /**
     * Maps signals 1 to 5 to codes -1 to -5, each with a message naming deviceName. Any other
     * value still sends a BluetoothData with code and message unset, and the Spo2 data field is
     * never filled.
     */
    private void makeSignBack(int signal) {
        BluetoothData<Spo2> bluetoothData = new BluetoothData<>();
        switch (signal) {
            case 1:
                bluetoothData.setCode(-1);
                bluetoothData.setMessage("成功连接到" + deviceName);
                break;
            case 2:
                bluetoothData.setCode(-2);
                bluetoothData.setMessage("尝试与" + deviceName + "连接");
                break;
            case 3:
                bluetoothData.setCode(-3);
                bluetoothData.setMessage("未连接到" + deviceName);
                break;
            case 4:
                bluetoothData.setCode(-4);
                bluetoothData.setMessage("与" + deviceName + "已建立连接响应");
                break;
            case 5:
                bluetoothData.setCode(-5);
                bluetoothData.setMessage("蓝牙不可用");
                break;
            default:
                break;
        }
        if (dataBackListener != null) {
            dataBackListener.onHeatDataBack(new Gson().toJson(bluetoothData));
        }
    }
    public void disconnect(){
        if(mBluetoothLeService!=null){
            mBluetoothLeService.disconnect();
        }
    }

    /**
     * Disconnects before unbinding so the service is still reachable. unregisterReceiver has no
     * guard, and Android throws IllegalArgumentException for a receiver that is not registered, so
     * call this once per instance.
     */
    public void destory(){
        disconnect();
        if(hasBindService){
            mContext.unbindService(mServiceConnection);
            if(mBluetoothLeService!=null){
                mBluetoothLeService=null;
            }
        }
        mContext.unregisterReceiver(mGattUpdateReceiver);
    }
    /**
     * Receives every status and reading as a JSON string of BluetoothData: negative codes for
     * status, and code 0 with an AnimalHeat for readings.
     */
    public interface OnHeatDataBackListener {
        public void onHeatDataBack(String result);
    }
}
