/*
 * Adapts the iknet BluetoothManager SDK to the same BluetoothData JSON callbacks that
 * BluetoothBloodLoopBle sends. The constructor gets the SDK's shared instance, initialises it and
 * starts its Bluetooth work with this object as the measure listener. The SDK then calls back with
 * search, connection, measurement and error events. Readings become BP objects sent with code 0;
 * status events go through makeSignBack as negative codes. onDestory() stops the SDK work.
 */
package com.midefen.equipment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dalroro.android.common.utils.LogCat;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.model.Spo2;
import com.google.gson.Gson;
import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;

import java.util.List;

public class BluetoothBloodLoopMaiBoBo implements BluetoothManager.OnBTMeasureListener {

    private Context mContext;
    private String deviceName;
    /**
     * Set after the first delivered reading and never reset, so each instance reports at most one
     * reading.
     */
    private boolean mDataBack = false;
    private OnMaiBoBoBPDataBackListener dataBackListener;
    private BluetoothManager maibluetoothManager;

    public BluetoothBloodLoopMaiBoBo(Context mcontext, OnMaiBoBoBPDataBackListener listener, String deviceName) {
        this.mContext = mcontext;
        this.deviceName = deviceName;
        this.dataBackListener = listener;
        startBluetoothAffair();


    }

    /**
     * 回调测量结果和连接状态（JSON）
     */
    public interface OnMaiBoBoBPDataBackListener {
        void onMaiBoBoBPDataBack(String data);
    }

    /**
     * initSDK runs on the shared manager before startBTAffair registers this object as the
     * listener for every later callback.
     */
    private void startBluetoothAffair() {
        maibluetoothManager = BluetoothManager.getInstance(mContext);
        maibluetoothManager.initSDK();
        maibluetoothManager.startBTAffair(this);

    }

    /**
     * Running values and battery level are only logged and never reach the listener.
     */
    @Override
    public void onRunning(String s) {
        LogCat.e("instant", s + "");
    }

    @Override
    public void onPower(String s) {
        LogCat.e("电量值", s + "");
    }

    @Override
    public void onMeasureResult(MeasurementResult measurementResult) {
        // A null result is reported like a measurement error, through status 6, which becomes code
        // -8.
        if (measurementResult == null) {
            makeSignBack(6);
        } else {
            BP bp = new BP();
            // Values are turned into strings by concatenation, so they are passed on exactly as
            // the SDK getters return them.
            String sbp = measurementResult.getCheckShrink() + "";
            String dbp = measurementResult.getCheckDiastole() + "";
            String pulse = measurementResult.getCheckHeartRate() + "";
            bp.setSbp(sbp);
            bp.setDbp(dbp);
            bp.setPulse(pulse);
            if (dataBackListener != null && !mDataBack) {
                mDataBack = true;
                BluetoothData<BP> result = new BluetoothData<BP>();
                result.setData(bp);
                result.setCode(0);
                result.setMessage("success");
                dataBackListener.onMaiBoBoBPDataBack(new Gson().toJson(result));
            }

        }
    }

    @Override
    public void onMeasureError() {
        LogCat.e("instant", "测量错误");
        makeSignBack(6);
    }

    @Override
    public void onFoundFinish(List<BluetoothDevice> list) {
        // An empty search result is reported as not connected (-3); a non-empty one is only
        // logged.
        if (list.size() == 0) {
            LogCat.e("instant", "没有搜索到设备");
            makeSignBack(3);
        } else {
            LogCat.e("instant", "搜索到设备");
        }
    }

    @Override
    public void onDisconnected(BluetoothDevice bluetoothDevice) {
        makeSignBack(3);
    }

    @Override
    public void onConnected(boolean isConnected, final BluetoothDevice device) {
        // A failed connection is reported with the same -3 code as a disconnect.
        if (isConnected) {
            LogCat.e("instant", "接到设备" + device.getName());
            makeSignBack(1);
        } else {
            LogCat.e("instant", "接到设备" + device.getName());
            makeSignBack(3);
        }
    }


    /**
     * This class only ever passes statuses 1, 3 and 6; status 6 maps to code -8 with a
     * measurement-error message.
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
            case 6:
                result.setCode(-8);
                result.setMessage("测量错误");
                break;
        }
        //在做一次连接状态的回调
        if (dataBackListener != null) {
            dataBackListener.onMaiBoBoBPDataBack(new Gson().toJson(result));
        }
    }


    /**
     * Stops the SDK work and drops the reference. A second call throws NullPointerException
     * because the field is then null.
     */
    public void onDestory() {
        maibluetoothManager.stopBTAffair();
        maibluetoothManager = null;
    }


}
