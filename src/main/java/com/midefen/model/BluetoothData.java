/*
 * Generic envelope serialized to JSON for device callbacks. Code 0 with data holds a reading, and
 * negative codes report connection status with data left null. code defaults to 0 when never set.
 */
package com.midefen.model;

/**
 * 设备回传的结果：code 为 0 时 data 为读数，负数为连接状态（-1 已连接、-2 连接中、-3 未连接……）
 */
public class BluetoothData<T> {
	private int code;
	private String message;
	private T data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
