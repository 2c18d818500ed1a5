/*
 * Serializable record of one bound Bluetooth device as received from the server: model code,
 * device type, type, model, device address, bind flag and creation time. Every field is a plain
 * string set and read without checks.
 */
package com.selverio.midefen.model;

import java.io.Serializable;

/**
 * 已绑定的蓝牙设备：型号、类型、地址、绑定时间
 */
public class BluetoothInformationHttp implements Serializable {
	private String btcode;
	/**
	 * Text here, while BindModel keeps dvtype as an int, so comparing the two needs a conversion.
	 */
	private String dvtype;
	private String type;
	private String model;
	private String deviceaddress;
	private String bind;
	/**
	 * Kept as the raw string received; nothing here parses it.
	 */
	private String createdate;

	public String getBtcode() {
		return btcode;
	}

	public void setBtcode(String btcode) {
		this.btcode = btcode;
	}

	public String getDvtype() {
		return dvtype;
	}

	public void setDvtype(String dvtype) {
		this.dvtype = dvtype;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getDeviceaddress() {
		return deviceaddress;
	}

	public void setDeviceaddress(String deviceaddress) {
		this.deviceaddress = deviceaddress;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
}
