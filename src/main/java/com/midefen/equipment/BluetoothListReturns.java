/*
 * Collects nearby Bluetooth devices into a filtered list and hands it to a callback. The
 * constructor loads the saved bound-device JSON into bindlist. onCreate sets flag, loads settings
 * through picAppdata and adds the bonded devices to the shared settings device list, merging
 * entries by address. fillDevicesView then filters that list by major device class, name filter
 * and UUID presence, saves the settings, passes the result to the callback and calls onDestroy.
 * Because flag is cleared when the callback fires, each onCreate delivers at most one list, even
 * though the receiver built in searchDevices would refill the list on later scan events.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvomex.healthylib.R;
import com.midefen.DeviceData;
import com.midefen.PicAppData;
import com.midefen.model.BindModel;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BluetoothListReturns {

    private Context context;
    /**
     * 表示是否注册了广播接收器，可以在需要的时候调用unregisterBroadcastReceiver();方法，来取消注册。
     */
    private boolean isReceiverRegistered = false;

    /**
     * 广播接收器对象
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * 按设备名称过滤
     */
    private String searchFilter = "";
    private Preference preferences;
    /**
     * Set true by onCreate and cleared just before the callback in fillDevicesView, so later
     * refills from scan events stay silent until onCreate is called again.
     */
    private boolean flag = false;//为了 再次进入的时候 仍然可以回调获取数据

    //获取保存的配对绑定蓝牙数据
    List<BindModel> bindlist = new ArrayList<BindModel>();
    String json = "";
    private PicAppData picAppdata;

    /**
     * The saved binding list is read only here, so a change to the saved bindings after
     * construction is not seen by this instance.
     */
    public BluetoothListReturns(Context context, OnBlueToothListBack onBlueToothListBack) {
        this.context = context;

        preferences = new Preference(context);
        picAppdata = new PicAppData(context);
        this.mcallback = onBlueToothListBack;

        setData();
    }


    private void setData() {
        // When nothing is saved (null or empty string), bindlist keeps its empty initial
        // ArrayList, so DeviceData still receives a list rather than null.
        json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        if (null != json && !json.equals("")) {
            bindlist = new Gson().fromJson(json,
                    new TypeToken<List<BindModel>>() {
                    }.getType());
        }
    }

    public void onCreate() {
        flag = true;
        findThooth();
    }

    /**
     * Called by the owner and also by fillDevicesView right after the callback fires; it stops
     * discovery and unregisters the receiver only if the registration flag is set.
     */
    public void onDestroy() {
        picAppdata.cancelDiscovery();
        unregisterBroadcastReceiver();
    }

    /**
     * 开始搜索蓝牙
     */
    private void findThooth() {
        // Settings must be loaded first, because the device list that addBluetoothDevice merges
        // into and fillDevicesView filters comes from picAppdata.getSettings().
        loadSettings();
        searchDevices();
    }

    /**
     * 加载保存设置
     */
    private void loadSettings() {
        picAppdata.loadSettings();
    }

    /**
     * 搜索设备
     */
    private void searchDevices() {
        // Bonded devices are added and the list is filled before any scan result arrives. With
        // flag set and a callback present, the callback therefore fires here with the bonded
        // devices already known.
        getPairedDevices();
        broadcastReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Short.MIN_VALUE marks a missing RSSI extra; bonded devices from
                    // getPairedDevices get -1 instead.
                    int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    if (device != null) {
                        addBluetoothDevice(device, rssi);
                        fillDevicesView();
                    }
                } else if (BluetoothDevice.ACTION_UUID.equals(action)) {
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    fillDevicesView();
                }
            }
        };
        // unregisterBroadcastReceiver acts only while this flag is true.
        isReceiverRegistered = false;
    }

    /**
     * 获取本地已经配对的设备
     */
    private void getPairedDevices() {
        Set<BluetoothDevice> pairedDevices = picAppdata.getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            // The bonded set has no signal reading, so -1 is passed as the RSSI.
            addBluetoothDevice(device, -1);
        }
        fillDevicesView();
    }

    /**
     * 筛选设备列表并回调结果
     */
    @SuppressLint("NewApi")
    private void fillDevicesView() {
        // A device passes the class filter, then the case-insensitive name filter, then the UUID
        // rule. For example, with searchFilter "scale", a device named "MyScale01" is kept because
        // "myscale01" contains "scale".
        ArrayList<DeviceData> dataset = new ArrayList<>();
        for (DeviceData item : picAppdata.getSettings().getDevices()) {
            if (!needAddToFiltered(item)) {
                continue;
            }
            // Concatenating with "" turns a null name into the text "null", so toLowerCase never
            // runs on null.
            String name = "" + item.getName();
            if (searchFilter != null && !searchFilter.isEmpty() && !name.toLowerCase().contains(searchFilter.toLowerCase())) {
                continue;
            }
            // When showNoServicesDevices is false, a device with an empty UUID list is dropped.
            if (picAppdata.showNoServicesDevices)
                dataset.add(item);
            else {
                boolean hasUUIDs = item.getUuids().size() > 0;
                if (hasUUIDs)
                    dataset.add(item);
            }
        }
        // Settings are saved on every fill, including the merges made by addBluetoothDevice, even
        // when the callback does not fire.
        picAppdata.saveSettings();
        // flag is cleared before the callback, so a refill caused by the callback or by onDestroy
        // cannot report a second time.
        if (null != mcallback && flag) {
            flag = false;
            mcallback.onBlueToothListBack(dataset);
            onDestroy();
        }
    }


    /**
     * 取消注册广播接收器
     */
    private void unregisterBroadcastReceiver() {
        if (isReceiverRegistered) {
            context.unregisterReceiver(broadcastReceiver);
            isReceiverRegistered = false;
        }
    }

    /**
     * 添加bluetooth设备
     */
    @SuppressLint("NewApi")
    private void addBluetoothDevice(BluetoothDevice btDevice, int rssi) {
        String address = null;
        // If reading the address throws, or it is null or empty, the device is ignored.
        try {
            address = btDevice.getAddress();
        } catch (Exception ex) {
        }
        if (address == null || address.isEmpty())
            return;
        // Label used by DeviceData for devices that have no name.
        String emptyName = context.getResources().getString(R.string.empty_device_name);
        DeviceData deviceData;
        // Matching by address keeps one entry per device, so a device that is both bonded and
        // found by a scan is updated in place rather than added twice; the "" prefix prevents a
        // null address from throwing.
        for (DeviceData item : picAppdata.getSettings().getDevices()) {
            String currentAddress = "" + item.getAddress();
            if (currentAddress.equals(address)) {
                deviceData = item;
                deviceData.updateData(btDevice, rssi, emptyName, bindlist);
                return;
            }
        }

        // Only new addresses reach this point; they are appended to the shared list, and the list
        // is serialized when collectDevicesStat is set.
        deviceData = new DeviceData(btDevice, rssi, emptyName, bindlist);
        picAppdata.getSettings().getDevices().add(deviceData);
        if (picAppdata.collectDevicesStat) {
            picAppdata.serializeDevices();
        }
    }

    /**
     * 判断什么类型的设备被添加到过滤
     */
    private boolean needAddToFiltered(DeviceData item) {
        // A device is kept when its major class matches a category whose show flag is on.
        // showOther accepts every device whatever its class; for example, a HEALTH device with
        // both showHealth and showOther off is rejected.
        return (item.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO && picAppdata.showAudioVideo) ||
                (item.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER && picAppdata.showComputer) ||
                (item.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH && picAppdata.showHealth) ||
                (item.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING && picAppdata.showImaging) ||
                (item.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC && picAppdata.showMisc) ||
                (item.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING && picAppdata.showNetworking) ||
                (item.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL && picAppdata.showPeripheral) ||
                (item.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE && picAppdata.showPhone) ||
                (item.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY && picAppdata.showToy) ||
                (item.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED && picAppdata.showUncategorized) ||
                (picAppdata.showOther);
    }

    private OnBlueToothListBack mcallback;

    /**
     * Receives the filtered list once per onCreate, from fillDevicesView.
     */
    public interface OnBlueToothListBack {
        void onBlueToothListBack(List<DeviceData> data);
    }
}
