/*
 * Immutable name and value pair that HttpApi form-encodes into a request body; a null value is
 * sent as an empty string.
 */
package com.midefen.http;

/**
 * 接口参数的一个名值对
 */
public class DallavanNameValuePair {
	private final String name;
	private final String value;

	public DallavanNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
