/*
 * Reads and writes org.json values without throwing on missing or mistyped data, giving "", 0,
 * false or null instead. It also converts JSON to beans with Gson. getObject is the shared lookup
 * that getString, getJSONObject and getJSONArray build on. The two bean helpers are the exception
 * and do throw.
 */
package com.dalroro.android.common.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 读写：取值失败时返回空串、0、false 或 null，不抛异常
 */
public class JSONOpUtils {

	public static void addObjToJSONObject(JSONObject obj, String key, Object value) {
		// A null object or key is ignored, and a put that org.json rejects is only logged.
		if (obj == null || key == null) {
			return;
		}
		try {
			obj.put(key, value);
		} catch (JSONException e) {
			LogCat.e("JSONOpUtils", "addObjToJSONObject " + key, e);
		}
	}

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

	public static JSONObject getJSONObject(JSONObject obj, String key) {
		Object o = getObject(obj, key);
		return o instanceof JSONObject ? (JSONObject) o : null;
	}

	public static JSONArray getJSONArray(JSONObject obj, String key) {
		Object o = getObject(obj, key);
		return o instanceof JSONArray ? (JSONArray) o : null;
	}

	public static Object getObject(JSONObject obj, String key) {
		// isNull is true both for an absent key and for a JSON null, so both come back as null
		// here.
		if (obj == null || key == null || obj.isNull(key)) {
			return null;
		}
		return obj.opt(key);
	}

	/** 不存在时返回空串 */
	public static String getString(JSONObject obj, String key) {
		Object o = getObject(obj, key);
		// Any non-null value is turned into text, so the number 5 gives "5" and a nested object
		// gives its JSON text.
		return o == null ? "" : o.toString();
	}

	public static int getIntData(JSONObject obj, String key) {
		// optInt also reads numeric strings, so "12" gives 12; anything unreadable gives 0.
		return obj == null ? 0 : obj.optInt(key, 0);
	}

	public static boolean getBoleanData(JSONObject obj, String key) {
		return obj != null && obj.optBoolean(key, false);
	}

	public static <T> T jsonToBean(JSONObject obj, Class<T> clazz) throws Exception {
		return new Gson().fromJson(obj.toString(), clazz);
	}

	public static <T> List<T> jsonToList(JSONArray arr, Class<T> clazz) throws Exception {
		List<T> list = new ArrayList<T>();
		Gson gson = new Gson();
		for (int i = 0; i < arr.length(); i++) {
			// Each element is turned back into JSON text and parsed on its own with the one Gson
			// instance.
			list.add(gson.fromJson(arr.get(i).toString(), clazz));
		}
		return list;
	}
}
