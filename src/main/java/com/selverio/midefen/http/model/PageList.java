/*
 * Result holder whose public fields HttpApi.returnJson fills in directly. data is a separate typed
 * slot set only through setData.
 */
package com.selverio.midefen.http.model;

import java.io.Serializable;

/**
 * 设备接口的返回：statue 1为请求成功，contentJson为返回内容，errorJson为结果码和提示（ErrorMessage）
 */
public class PageList<T> implements Serializable {
	public int statue;
	public String contentJson;
	public String errorJson;
	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
