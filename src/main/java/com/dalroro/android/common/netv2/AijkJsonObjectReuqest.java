/*
 * A Volley request that sends a string map as form parameters, or as an encoded query string for
 * GET, and parses the response body into a JSONObject. Both outcomes end in one RequestListener
 * call that carries the HttpRequestPath given at construction: success comes from deliverResponse,
 * and failure from the error listener, which turns the VolleyError into a status-code string. The
 * header map starts empty and the caller fills it before queuing.
 */
package com.dalroro.android.common.netv2;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单参数的 volley 请求，返回 JSONObject；结果和 HTTP 状态码交给 RequestListener
 */
public class AijkJsonObjectReuqest extends Request<JSONObject> {

	public interface RequestListener {
		/**
		 * @param code HTTP 状态码，"200" 为成功；没有响应时为 "-400"（网络错误）或 "-100"（超时）
		 */
		void dataLoadDone(HttpRequestPath path, String code, JSONObject object);
	}

	private final Map<String, String> mParams;
	private final Map<String, String> mHeaders = new HashMap<String, String>();
	private final HttpRequestPath mPath;
	private final RequestListener mListener;

	public AijkJsonObjectReuqest(int method, String url, HashMap<String, String> params,
			final HttpRequestPath path, final RequestListener listener) {
		// The error listener is created before the fields are set, so it captures the
		// constructor's path and listener parameters; a failure always reports a null object.
		super(method, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String code;
				if (error.networkResponse != null) {
					code = String.valueOf(error.networkResponse.statusCode);
				} else if (error instanceof TimeoutError) {
					code = "-100";
				} else {
					code = "-400";
				}
				if (listener != null) {
					listener.dataLoadDone(path, code, null);
				}
			}
		});
		mParams = params;
		mPath = path;
		mListener = listener;
	}

	/** 返回的是本请求自己的 header 表，写入即生效 */
	@Override
	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	/** GET 请求的参数拼在 url 后面 */
	@Override
	public String getUrl() {
		String url = super.getUrl();
		// Other methods leave the URL unchanged and send the params through getParams as the form
		// body, as Volley does.
		if (getMethod() != Method.GET || mParams == null || mParams.isEmpty()) {
			return url;
		}
		// Example: "/list" with {page: 2} becomes "/list?page=2", and a URL that already has "?"
		// gets "&page=2". The trailing "&" added after the last pair is cut off at the end.
		StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
		try {
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				sb.append(java.net.URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(java.net.URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8")).append('&');
			}
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the URL is sent without its parameters.
			return url;
		}
		return sb.substring(0, sb.length() - 1);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the response headers and defaults to UTF-8. A body that is
			// not a JSON object becomes a ParseError and goes to the error listener instead of
			// deliverResponse.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (mListener != null) {
			// Success is always reported with the code "200".
			mListener.dataLoadDone(mPath, "200", response);
		}
	}
}
