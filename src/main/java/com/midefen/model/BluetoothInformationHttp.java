/*
 * Bean for one bound device, stored in preferences as JSON and read back with Gson by
 * DeviceHandleForBle. That class matches dvtype as a string against its measure type, connects to
 * deviceaddress and uses btcode as the display name. The other fields are carried along but not
 * read there.
 */
package com.midefen.model;

/**
 * 已绑定的设备：蓝牙名、型号、地址、设备类型、是否需要绑定
 */
public class BluetoothInformationHttp {
	private String btcode;
	private String model;
	private String deviceaddress;
	/**
	 * Kept as text, so a weight device must be stored with "4" to match measure type 4.
	 */
	private String dvtype;
	/**
	 * An int field separate from the dvtype string.
	 */
	private int type;
	private String bind;
	private String createdate;

	public String getBtcode() {
		return btcode;
	}

	public void setBtcode(String btcode) {
		this.btcode = btcode;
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

	public String getDvtype() {
		return dvtype;
	}

	public void setDvtype(String dvtype) {
		this.dvtype = dvtype;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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
