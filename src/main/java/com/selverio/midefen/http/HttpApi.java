/*
 * Single shared client that POSTs URL-encoded form parameters to a method path under a base URL
 * taken from a system property. It reads the whole response as UTF-8 JSON and copies statue plus
 * the raw content and error JSON text into the caller's PageList. Every failure is reported as
 * statue 0 instead of an exception.
 */
package com.selverio.midefen.http;

import com.selverio.midefen.http.model.PageList;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 设备平台接口：参数按表单POST到 服务器地址/接口名，返回
 * {"statue":1,"content":...,"error":{"code":"0","msg":""}}，填入PageList。需在子线程调用。
 */
public class HttpApi {
	private static HttpApi instance;

	/**
	 * Synchronized lazy creation, so only one instance is ever made.
	 */
	public static synchronized HttpApi getInstance() {
		if (instance == null) {
			instance = new HttpApi();
		}
		return instance;
	}

	private String serverUrl() {
		// The system property hcn.server overrides the base address. The slash is appended so
		// method becomes the next path segment.
		return System.getProperty("hcn.server", "http://127.0.0.1:8080") + "/";
	}

	/**
	 * 网络或解析失败时statue为0
	 */
	public <T> PageList<T> returnJson(PageList<T> list, String method, DallavanNameValuePair... params) {
		try {
			StringBuilder body = new StringBuilder();
			for (DallavanNameValuePair p : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				// For example, ("name","a b") and ("id",null) give "name=a+b&id=".
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl() + method).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A non-200 status sets statue 0 and leaves contentJson and errorJson as they were.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				list.statue = 0;
				return list;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			// A missing statue reads as 0, the same as a failure.
			list.statue = json.optInt("statue");
			// content and error are kept as JSON text for the caller to parse; a JSON null becomes
			// a Java null.
			list.contentJson = json.isNull("content") ? null : json.get("content").toString();
			list.errorJson = json.isNull("error") ? null : json.get("error").toString();
		} catch (Exception e) {
			// Any exception, parsing included, sets statue 0. Fields already assigned keep their
			// values.
			list.statue = 0;
		}
		return list;
	}
}
