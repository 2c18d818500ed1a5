/*
 * Maps ECG diagnosis states to their int codes, read through getVaule.
 */
package com.caltetro.map;

/**
 * 心电记录的诊断状态，桥接数据中以int值传递
 */
public enum EECGStatus {

	/**
	 * 等待诊断
	 */
	STATUS_DIAGNOSIS_WAITING(0);

	private final int value;

	EECGStatus(int value) {
		this.value = value;
	}

	public int getVaule() {
		return value;
	}
}
