/*
 * Generic serializable envelope for a Bluetooth measurement callback, carrying an integer code, a
 * message and a payload of type T, such as one of the reading classes in this package.
 */
package com.selverio.midefen.model;

import java.io.Serializable;

/**
 * 蓝牙测量回调的数据：code 0为成功，data为测量结果，其余为错误码和message
 */
public class BluetoothData<T> implements Serializable {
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
