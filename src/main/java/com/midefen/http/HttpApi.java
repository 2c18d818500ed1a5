/*
 * Posts form-encoded parameters to the server URL plus the method name and writes the outcome into
 * a PageList supplied by the caller. The call blocks on the network. A non-200 status or any
 * exception sets statue to 0. A parsed reply sets statue to 1 and stores either the content or a
 * code and msg pair.
 */
package com.midefen.http;

import com.dalroro.android.common.utils.LogCat;
import com.midefen.http.model.PageList;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 设备平台接口：同步地以表单 POST 到 服务器地址/方法名，须在后台线程调用
 */
public class HttpApi {
	private static HttpApi instance;

	public static synchronized HttpApi getInstance() {
		if (instance == null) {
			instance = new HttpApi();
		}
		return instance;
	}

	/** 设备平台的地址 */
	public static String getServerUrl() {
		// The system property hcn.server overrides the base URL when it is set.
		return System.getProperty("hcn.server", "http://127.0.0.1:8080");
	}

	/**
	 * 调用 method，参数为 params；结果写入 mList 并返回它：请求成功时 statue 为 1，
	 * 返回的 content 放在 contentJson，没有 content 时 code、msg 放在 errorJson
	 */
	public Object returnJson(PageList<?> mList, String method, DallavanNameValuePair... params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Each name and value is URL-encoded in UTF-8 and joined with "&": a=1 and b="x y"
			// give "a=1&b=x+y".
			for (DallavanNameValuePair p : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(getServerUrl() + "/" + method).openConnection();
			// Connect and read are each limited to 15 seconds; a timeout throws and ends in the
			// catch with statue 0.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A non-200 response returns before the body is read, and finally still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				mList.statue = 0;
				return mList;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(buf.toString("UTF-8"));
			mList.statue = 1;
			// A missing or null content counts as an error reply even though statue is 1; a
			// missing code or msg becomes an empty string through optString.
			if (json.has("content") && !json.isNull("content")) {
				mList.contentJson = json.get("content").toString();
			} else {
				JSONObject error = new JSONObject();
				error.put("code", json.optString("code"));
				error.put("msg", json.optString("msg"));
				mList.errorJson = error.toString();
			}
		} catch (Exception e) {
			LogCat.e("HttpApi", method, e);
			mList.statue = 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return mList;
	}
}
