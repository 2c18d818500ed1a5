/*
 * Bean for one device dictionary entry with btcode, a bind string and dvtype. Unlike
 * BluetoothInformationHttp, dvtype here is an int.
 */
package com.midefen.model;

/**
 * 设备字典中的一项：蓝牙名、是否需要绑定、设备类型
 */
public class BindModel {
	private String btcode;
	private String bind;
	private int dvtype;

	public String getBtcode() {
		return btcode;
	}

	public void setBtcode(String btcode) {
		this.btcode = btcode;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public int getDvtype() {
		return dvtype;
	}

	public void setDvtype(int dvtype) {
		this.dvtype = dvtype;
	}

}
