/*
 * Serializable record of a device registered on the platform: id, model code, Bluetooth type and
 * device type, all plain strings.
 */
package com.selverio.midefen.model;

import java.io.Serializable;

/**
 * 平台登记的蓝牙设备：编号、型号、蓝牙类型、设备类型
 */
public class BluetoothRegisterHttp implements Serializable {
	private String id;
	private String btcode;
	private String bttype;
	/**
	 * A string here, unlike the int dvtype of BindModel.
	 */
	private String dvtype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBtcode() {
		return btcode;
	}

	public void setBtcode(String btcode) {
		this.btcode = btcode;
	}

	public String getBttype() {
		return bttype;
	}

	public void setBttype(String bttype) {
		this.bttype = bttype;
	}

	public String getDvtype() {
		return dvtype;
	}

	public void setDvtype(String dvtype) {
		this.dvtype = dvtype;
	}
}
