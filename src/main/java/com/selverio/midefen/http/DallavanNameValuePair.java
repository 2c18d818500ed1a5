/*
 * Immutable name and value pair that HttpApi URL-encodes into a form body, with a null value sent
 * as empty.
 */
package com.selverio.midefen.http;

/**
 * 请求参数名和值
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
