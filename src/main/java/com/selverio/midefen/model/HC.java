/*
 * Serializable type and value pair for one HC reading; both are strings, so the caller interprets
 * value according to type.
 */
package com.selverio.midefen.model;

import java.io.Serializable;

/**
 * HC系列设备返回的一条测量数据
 */
public class HC implements Serializable {
	private String type;
	private String value;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
