/*
 * Holds one scanned Bluetooth device for the device list: its name, address, bond state, class,
 * service UUIDs, signal strength and the time it was last seen. The constructor fixes the address
 * and then calls updateData, which can run again on each new sighting. updateData refreshes every
 * other field and sets type and dvtype by matching the device name against a list of BindModel
 * entries.
 */
package com.selverio.midefen;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceData {
	private BluetoothDevice bDevice;
	private String name = "";
	private int dvtype;
	public int getDvtype() {
		return dvtype;
	}

	public void setDvtype(int dvtype) {
		this.dvtype = dvtype;
	}

	private String address = "";
	private int bondState = BluetoothDevice.BOND_NONE;
	private ArrayList<ParcelUuid> uuids = null;
	private int deviceClass;
	private int majorDeviceClass;
	private int rssi = -1;
	private Date timestamp;
	private int type;

	public DeviceData() {

	}

	@SuppressLint("NewApi")
	public DeviceData(BluetoothDevice d, int rssi, String emptyDeviceName,
			List<BindModel> list) {
		// The address is set only here, because updateData never touches it. Later updates with
		// another device keep this first address.
		this.address = d.getAddress();

		updateData(d, rssi, emptyDeviceName, list);

	}

	@SuppressLint("NewApi")
	public void updateData(BluetoothDevice d, int rssi, String emptyDeviceName,
			List<BindModel> list) {
		this.bDevice = d;
		this.name = d.getName();
		// The fallback name is applied before the bind lookup, so unnamed devices can match a
		// btcode.
		if (this.name == null || this.name.isEmpty()) {
			this.name = emptyDeviceName;
		}
		// Type stays 1 unless a bind entry's btcode equals the device name; a match takes its
		// bind value and dvtype and ends the loop.
		if (list != null && list.size() > 0) {
			for (BindModel bm : list) {
				if (bm.getBtcode().equals(this.name)) {
					// A bind value that is not an integer makes Integer.parseInt throw
					// NumberFormatException, which aborts the update.
					this.type = Integer.parseInt(bm.getBind());
					this.dvtype=bm.getDvtype();
					break;
				} else {
					this.type = 1;
				}
			}
		} else {
			this.type = 1;
		}

			// This tests the raw device name, not the fallback, so an unnamed device never matches
			// here. Outside a bind match or this check, dvtype keeps whatever value it held before
			// the call.
			if (d.getName() != null && d.getName().contains("RBP1702010169")) {
				this.dvtype=1;
			}
		// This check runs after the bind lookup, so a true result forces type 0 even when a bind
		// entry matched.
		if (Utils.checkBleDevice(d)) {
			this.type = 0;
		} 
		this.bondState = d.getBondState();

		this.deviceClass = d.getBluetoothClass().getDeviceClass();
		
		this.majorDeviceClass = d.getBluetoothClass().getMajorDeviceClass();
		//扫描到的设备uuid
		 this.uuids=BluetoothUtils.getDeviceUuids(d);
		this.rssi = rssi;
		// Each updateData call records a new timestamp, so it marks the latest sighting.
		this.timestamp = new Date();
	}

	public BluetoothDevice getbDevice() {
		return bDevice;
	}

	public void setbDevice(BluetoothDevice bDevice) {
		this.bDevice = bDevice;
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
	 * A non-empty address also replaces bDevice with the default adapter's device for that
	 * address. A null or empty address leaves bDevice unchanged.
	 */
	public void setAddress(String add) {
		this.address = add;
		if (address != null && address.length() > 0) {
			bDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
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
		return rssi;
	}

	public Date getTimestamp() {
		return this.timestamp;
	}

}
