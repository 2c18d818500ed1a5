/*
 * Maps ECG lead types to the int codes read through getVaule.
 */
package com.caltetro.map;

/**
 * 心电导联方式，桥接数据中以int值传递
 */
public enum ELeadType {

	/**
	 * 手持导联
	 */
	LEAD_TYPE_HAND(1);

	private final int value;

	ELeadType(int value) {
		this.value = value;
	}

	public int getVaule() {
		return value;
	}
}
