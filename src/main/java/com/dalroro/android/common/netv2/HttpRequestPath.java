/*
 * Holds an int request tag and a URL, both fixed at construction; toString joins them with one
 * space, e.g. "3 u".
 */
package com.dalroro.android.common.netv2;

/**
 * 一次请求的标识：请求 tag 和完整 url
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

	@Override
	public String toString() {
		return requestTag + " " + url;
	}
}
