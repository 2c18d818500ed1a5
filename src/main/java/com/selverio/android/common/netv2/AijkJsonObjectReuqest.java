/*
 * Sends one Volley request and reports its JSON result or its failure to a RequestListener,
 * together with the HttpRequestPath that identifies it. For GET the params are added to the URL
 * query at construction; other methods keep the URL and give params to Volley through getParams.
 * Response bytes are decoded with the charset from the headers, falling back to UTF-8, and parsed
 * as one JSON object. Success is always reported as "200", while errors pass the HTTP status, or
 * "-400", with a null object.
 */
package com.selverio.android.common.netv2;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带参数的JSON请求：GET时参数拼到地址后，其他方法按表单提交；结果交给RequestListener
 */
public class AijkJsonObjectReuqest extends Request<JSONObject> {

	public interface RequestListener {
		void dataLoadDone(HttpRequestPath path, String statusCode, JSONObject jsonObject);
	}

	private final Map<String, String> params;
	private final HttpRequestPath requestPath;
	private final RequestListener listener;
	private final Map<String, String> headers = new HashMap<String, String>();

	public AijkJsonObjectReuqest(int method, String url, HashMap<String, String> params, HttpRequestPath requestPath,
			final RequestListener listener) {
		// super gets a null error listener; errors reach the caller through the deliverError
		// override instead, which never calls super.
		super(method, method == Method.GET ? withQuery(url, params) : url, null);
		this.params = params;
		this.requestPath = requestPath;
		this.listener = listener;
	}

	private static String withQuery(String url, HashMap<String, String> params) {
		// Null or empty params leave the URL untouched.
		if (params == null || params.isEmpty()) {
			return url;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// appendQueryParameter encodes each key and value and keeps any query already in the
			// URL, so ?a=1 with the entry b=2 becomes ?a=1&b=2; HashMap iteration sets the order
			// of several added entries.
			builder.appendQueryParameter(e.getKey(), e.getValue());
		}
		return builder.build().toString();
	}

	@Override
	public Map<String, String> getHeaders() {
		// Always empty, so this class adds no headers of its own.
		return headers;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Text that is not a JSON object, such as a top-level array, throws and becomes a
			// ParseError, which is then handed to deliverError.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (listener != null) {
			listener.dataLoadDone(requestPath, "200", response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (listener != null) {
			// A timeout, a connection failure or a ParseError carries no networkResponse, so there
			// is no status to read and "-400" is used.
			String code = error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "-400";
			listener.dataLoadDone(requestPath, code, null);
		}
	}
}
