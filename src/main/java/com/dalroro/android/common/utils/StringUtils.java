/*
 * Emptiness checks for strings, collections, maps and arrays, plus a small parser for a=1&b=2
 * query strings. getValueByKey is only a lookup on top of parseUrlParams.
 */
package com.dalroro.android.common.utils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 字符串、集合判空和url参数解析
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		// Blank text and the literal word "null" also count as empty, so "  null " is empty.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/** 任一为空即为空 */
	public static boolean isEmpty(String... strs) {
		// A null array, or any single empty element, makes the whole set empty; a zero-length
		// argument list returns false.
		if (strs == null) {
			return true;
		}
		for (String s : strs) {
			if (isEmpty(s)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(byte[] array) {
		return array == null || array.length == 0;
	}

	/** 解析 a=1&b=2 形式的参数 */
	public static Map<String, String> parseUrlParams(String query) {
		Map<String, String> map = new HashMap<String, String>();
		// Uses TextUtils.isEmpty, so only null or "" stop parsing here; the text "null" is still
		// parsed.
		if (TextUtils.isEmpty(query)) {
			return map;
		}
		// Everything up to the first '?' is dropped, so a full URL can be passed as well as a bare
		// query.
		if (query.contains("?")) {
			query = query.substring(query.indexOf('?') + 1);
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			// A pair with no key, such as "=x", is skipped and a bare "a" maps to "". A repeated
			// key keeps its last value, and values are not URL-decoded.
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			} else if (pair.length() > 0) {
				map.put(pair, "");
			}
		}
		return map;
	}

	/** 从url或参数串中取某个参数的值 */
	public static String getValueByKey(String url, String key) {
		return parseUrlParams(url).get(key);
	}
}
