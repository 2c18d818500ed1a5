/*
 * Immutable pair of a caller-chosen tag and a URL, passed back with every result so one listener
 * can tell its requests apart.
 */
package com.selverio.android.common.netv2;

/**
 * 一次请求的标识：请求tag和地址
 */
public class HttpRequestPath {
	private int requestTag;
	private String url;

	public HttpRequestPath(int requestTag, String url) {
		this.requestTag = requestTag;
		this.url = url;
	}

	public int getRequestTag() {
		return requestTag;
	}

	public String getUrl() {
		return url;
	}
}
