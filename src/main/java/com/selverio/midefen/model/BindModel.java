/*
 * Serializable entry of the Bluetooth type dictionary: a model code, an integer device type and a
 * bind flag kept as text, all stored without checks.
 */
package com.selverio.midefen.model;

import java.io.Serializable;

/**
 * 蓝牙类型字典的一项：设备型号、类型、是否可绑定
 */
public class BindModel implements Serializable {
	private String btcode;
	private int dvtype;
	private String bind;

	public String getBtcode() {
		return btcode;
	}

	public void setBtcode(String btcode) {
		this.btcode = btcode;
	}

	public int getDvtype() {
		return dvtype;
	}

	public void setDvtype(int dvtype) {
		this.dvtype = dvtype;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}
}
