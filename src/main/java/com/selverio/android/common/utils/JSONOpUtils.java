/*
 * Null-tolerant wrappers around org.json getters that fall back to "", 0, false or null. It also
 * converts JSON objects and arrays into bean classes with one shared Gson instance.
 */
package com.selverio.android.common.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON读写工具：取值时缺少的键返回默认值，不抛异常
 */
public class JSONOpUtils {
	private static final Gson gson = new Gson();

	public static void addObjToJSONObject(JSONObject jobj, String key, Object value) {
		// A null object or a null key is skipped without a message. A JSON error from put, such as
		// a NaN number, is only logged.
		if (jobj == null || key == null) {
			return;
		}
		try {
			jobj.put(key, value);
		} catch (JSONException e) {
			LogCat.e("JSONOpUtils", "addObjToJSONObject " + key, e);
		}
	}

	public static Object getObject(JSONObject jobj, String key) {
		return jobj == null ? null : jobj.opt(key);
	}

	/**
	 * 缺少或为null时返回""
	 */
	public static String getString(JSONObject jobj, String key) {
		// isNull is true both for a missing key and for an explicit JSON null, so neither case
		// turns into the text "null".
		if (jobj == null || jobj.isNull(key)) {
			return "";
		}
		return jobj.optString(key, "");
	}

	public static int getIntData(JSONObject jobj, String key) {
		return jobj == null ? 0 : jobj.optInt(key, 0);
	}

	/**
	 * true、"true"以及非0数值都算true
	 */
	public static boolean getBoleanData(JSONObject jobj, String key) {
		if (jobj == null) {
			return false;
		}
		Object value = jobj.opt(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			// Numbers are truncated first, so 0.5 counts as false and 2 counts as true.
			return ((Number) value).intValue() != 0;
		}
		// A string counts as true only for "true" in any letter case or exactly "1"; anything
		// else, including "yes", is false.
		return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
	}

	public static JSONObject getJSONObject(JSONObject jobj, String key) {
		return jobj == null ? null : jobj.optJSONObject(key);
	}

	/**
	 * 字符串转JSONObject，格式错误时返回null
	 */
	public static JSONObject getJSONObject(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONArray getJSONArray(JSONObject jobj, String key) {
		return jobj == null ? null : jobj.optJSONArray(key);
	}

	public static <T> T jsonToBean(JSONObject jobj, Class<T> cls) {
		// jobj must not be null. Gson maps the fields from the object's text form.
		return gson.fromJson(jobj.toString(), cls);
	}

	public static <T> List<T> jsonToList(JSONArray jarr, Class<T> cls) throws JSONException {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < jarr.length(); i++) {
			// jarr must not be null. Each element is converted on its own through its text form,
			// and a JSONException from get is passed to the caller.
			list.add(gson.fromJson(jarr.get(i).toString(), cls));
		}
		return list;
	}
}
