/*
 * Holds one scanned Bluetooth device: the BluetoothDevice handle plus the name, class, bond state,
 * UUIDs, signal strength and time of the last update. updateData fills everything except the
 * address, which only the full constructor or setAddress sets. It also derives type and dvtype by
 * matching the device name against a list of BindModel entries, with fixed overrides applied
 * afterwards.
 */
package com.midefen;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.midefen.model.BindModel;
import com.midefen.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is data class of bluetooth device
 */
public class DeviceData {

    private BluetoothDevice bDevice;

    private String name = "";

    private String address = "";

    private int deviceClass;

    private int majorDeviceClass;

    private int bondState = BluetoothDevice.BOND_NONE;

    private int dvtype;

    private int type;

    private ArrayList<ParcelUuid> uuids = null;

    /**
     * -1 means no signal reading yet; the empty constructor leaves it there with a null device and
     * timestamp.
     */
    private int rssi = -1;

    private Date timestamp;

    public DeviceData() {
    }

    /**
     * address is read once here; later updateData calls never change it.
     */
    public DeviceData(BluetoothDevice device, int rssi, String name, List<BindModel> model) {
        this.address = device.getAddress();
        updateData(device, rssi, name, model);
    }

    @SuppressLint("NewApi")
    public void updateData(BluetoothDevice device, int rssi, String name, List<BindModel> model) {
        this.bDevice = device;
        this.name = device.getName();
        // Prefers the name the device reports and falls back to the name passed in, for devices
        // that report null or an empty name.
        if (this.name == null || this.name.isEmpty()) {
            this.name = name;
        }
        // type defaults to 1 and only a model whose btcode equals the name overrides it; e.g. with
        // models A and B and name B, A sets type 1, then B sets type to its parsed bind value and
        // takes its dvtype.
        if (model != null && model.size() > 0) {
            for (BindModel m : model) {
                if (m.getBtcode().equals(this.name)) {

                    // bind must hold a decimal integer, otherwise parseInt throws
                    // NumberFormatException and the update stops here.
                    type = Integer.parseInt(m.getBind());
                    dvtype = m.getDvtype();
                    break;
                } else {
                    type = 1;
                }
            }
        } else {
            type = 1;
        }

        // Applied after the model match, so a name containing this text gets dvtype 1 whatever the
        // matching model gave.
        if (this.name != null && this.name.contains("RBP1702010169")) {
            dvtype = 1;
        }
        // Runs after the model lookup, so when Utils.checkBleDevice accepts the device type is 0
        // regardless of any bind value.
        if (Utils.checkBleDevice(device)) {
            type = 0;
        }
        this.bondState = device.getBondState();
        if (this.name == null || this.name.isEmpty()) {
            this.name = name;
        }
        this.deviceClass = device.getBluetoothClass().getDeviceClass();
        this.majorDeviceClass = device.getBluetoothClass().getMajorDeviceClass();
        this.uuids = BluetoothUtils.getDeviceUuids(device);
        this.rssi = rssi;
        // Marks when this entry was last refreshed, not when the device was first found.
        this.timestamp = new Date();
    }

    public BluetoothDevice getbDevice() {
        return bDevice;
    }

    public void setbDevice(BluetoothDevice bDevice) {
        this.bDevice = bDevice;
    }

    public int getDvtype() {
        return dvtype;
    }

    public void setDvtype(int dvtype) {
        this.dvtype = dvtype;
    }

    public int getDeviceClass() {
        return this.deviceClass;
    }

    public int getMajorDeviceClass() {
        return this.majorDeviceClass;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String deviceName) {
        this.name = deviceName;
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * A null or empty address updates only the field and leaves bDevice as it was; a malformed
     * address makes getRemoteDevice throw IllegalArgumentException.
     */
    public void setAddress(String add) {
        this.address = add;
        if (address != null && address.length() > 0) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            this.bDevice = bluetoothAdapter.getRemoteDevice(address);
        }
    }

    public ArrayList<ParcelUuid> getUuids() {
        return this.uuids;
    }

    public int getBondState() {
        return this.bondState;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuids(ArrayList<ParcelUuid> uuids) {
        this.uuids = uuids;
    }

    public int getRssi() {
        return this.rssi;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

}
