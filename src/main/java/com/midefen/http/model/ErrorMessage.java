/*
 * Holds the code and msg strings of an API reply, the same pair that HttpApi writes into
 * errorJson.
 */
package com.midefen.http.model;

/**
 * 接口返回的错误信息，code 为 "0" 表示成功
 */
public class ErrorMessage {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
