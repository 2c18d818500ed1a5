/*
 * Result holder filled by HttpApi.returnJson. Its public fields are written directly, and data is
 * a typed slot left for callers.
 */
package com.midefen.http.model;

/**
 * 接口调用结果：statue 为 1 表示请求成功，此时 contentJson 为返回的 content，
 * 没有 content 时 errorJson 为 {"code":..,"msg":..}
 */
public class PageList<T> {
	/**
	 * Stays 0 until a successful request sets it to 1.
	 */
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
