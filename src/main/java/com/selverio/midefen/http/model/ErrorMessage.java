/*
 * Read-only pair of result code and message text, exposed only through getters.
 */
package com.selverio.midefen.http.model;

import java.io.Serializable;

/**
 * 接口返回的结果码和提示，code "0"为成功
 */
public class ErrorMessage implements Serializable {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
