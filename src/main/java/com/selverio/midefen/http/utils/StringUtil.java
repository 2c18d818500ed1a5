/*
 * Tells whether a string is null, empty, or only whitespace.
 */
package com.selverio.midefen.http.utils;

/**
 * 字符串判空
 */
public class StringUtil {

	/**
	 * null、空串或全是空白都算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
