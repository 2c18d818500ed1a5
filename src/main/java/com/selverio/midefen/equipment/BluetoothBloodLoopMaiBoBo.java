/*
 * Wraps the imported BluetoothManager SDK for a blood pressure device and turns its callbacks into
 * JSON strings for an OnMaiBoBoBPDataBackListener. The constructor gets the shared
 * BluetoothManager instance, initializes it and starts it with this object as the
 * OnBTMeasureListener, so the callbacks below arrive here. A measurement becomes a BP sent once
 * with code 0, while connection, search and error events go through makeSignBack with negative
 * codes. onDestory stops the SDK.
 */
package com.selverio.midefen.equipment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.google.gson.Gson;
import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;
import com.selverio.android.common.utils.LogCat;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.Spo2;

import java.util.List;

public class BluetoothBloodLoopMaiBoBo implements BluetoothManager.OnBTMeasureListener{
    /**
     * True after the first delivered measurement and never reset, so only one result per instance
     * reaches the listener.
     */
    private boolean mDataBack = false;
    private Context mContext;
    private OnMaiBoBoBPDataBackListener dataBackListener;
    private String deviceName;
    private BluetoothManager maibluetoothManager;

    public BluetoothBloodLoopMaiBoBo(Context mContext, OnMaiBoBoBPDataBackListener dataBackListener, String deviceName) {
        this.mContext = mContext;
        this.deviceName = deviceName;
        this.dataBackListener = dataBackListener;
        maibluetoothManager = BluetoothManager.getInstance(mContext);
        maibluetoothManager.initSDK();
        maibluetoothManager.startBTAffair(this);

    }

    /**
     * Progress and battery callbacks are only logged and never forwarded to the listener.
     */
    @Override
    public void onRunning(String running) {
        LogCat.e("instant", "" + running);
    }

    @Override
    public void onPower(String power) {

        LogCat.e("\u7535\u91cf\u503c", "" + power);
    }

    @Override
    public void onMeasureResult(MeasurementResult result) {
        // A null result is reported the same way as onMeasureError, as code -8.
        if (result == null) {
            makeSignBack(6);
        } else {
            BP bpBean = new BP();
            // The SDK values are turned into text by string concatenation, whatever their type.
            bpBean.setSbp(result.getCheckShrink() + "");
            bpBean.setDbp(result.getCheckDiastole() + "");
            bpBean.setPulse(result.getCheckHeartRate() + "");
            // The BP is built first and then dropped after the first delivery or when no listener
            // is set.
            if (dataBackListener == null || mDataBack) {
                return;
            }
            mDataBack = true;
            BluetoothData<BP> bd = new BluetoothData<>();
            bd.setData(bpBean);
            bd.setCode(0);
            bd.setMessage("success");
            dataBackListener.onMaiBoBoBPDataBack(new Gson().toJson(bd));
        }


    }

    @Override
    public void onMeasureError() {
        LogCat.e("instant", "\u6d4b\u91cf\u9519\u8bef");
        makeSignBack(6);
    }

    @Override
    public void onFoundFinish(List<BluetoothDevice> deviceList) {
        // An empty search result is reported as not connected (code -3); a non-empty one is only
        // logged.
        if (deviceList.size() == 0) {
            LogCat.e("instant", "\u6ca1\u6709\u641c\u7d22\u5230\u8bbe\u5907");
            makeSignBack(3);
        } else {
            LogCat.e("instant", "\u641c\u7d22\u5230\u8bbe\u5907");
        }
    }

    @Override
    public void onDisconnected(BluetoothDevice bluetoothDevice) {
        makeSignBack(3);
    }

    @Override
    public void onConnected(boolean isConnected, BluetoothDevice bluetoothDevice) {
        // Both branches log the same text; only the reported code differs, -1 when connected and
        // -3 otherwise.
        if (isConnected) {
            LogCat.e("instant", "\u63a5\u5230\u8bbe\u5907" + bluetoothDevice.getName());
            makeSignBack(1);
        } else {
            LogCat.e("instant", "\u63a5\u5230\u8bbe\u5907" + bluetoothDevice.getName());
            makeSignBack(3);
        }
    }
    /**
     * This class uses status numbers 1, 3 and 6: 1 gives -1, 3 gives -3 and 6 gives -8, and each
     * result is serialized and sent to the listener if one is set.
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
            case 6:
                //测量错误
                data.setCode(-8);
                data.setMessage("\u6d4b\u91cf\u9519\u8bef");
            default:
                break;
        }
        if (dataBackListener != null) {
            dataBackListener.onMaiBoBoBPDataBack(new Gson().toJson(data));
        }
    }


    public interface OnMaiBoBoBPDataBackListener {
        void onMaiBoBoBPDataBack(String BPinformation);
    }

    /**
     * Stops the SDK and drops the reference, so this must be the last call: a second onDestory
     * would hit a null maibluetoothManager.
     */
    public void onDestory() {
        maibluetoothManager.stopBTAffair();
        maibluetoothManager = null;
    }
}
