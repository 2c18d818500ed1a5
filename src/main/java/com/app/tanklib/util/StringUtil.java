/*
 * Simple string checks: a blank test, truncation to a length, and a mobile-number format check.
 */
package com.app.tanklib.util;

import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * The pattern is anchored: a "1", a second digit from 3 to 9, then nine more digits, eleven in
	 * all.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Null, empty and whitespace-only text count as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Cuts the text to at most limit characters; null gives "".
	 */
	public static String getTextLimit(String str, int limit) {
		if (str == null) {
			return "";
		}
		// limit must not be negative, because substring(0, limit) would then throw.
		return str.length() > limit ? str.substring(0, limit) : str;
	}

	/**
	 * An eleven-digit mainland mobile number starting with 13 to 19.
	 */
	public static boolean isMobilPhoneNumber(String str) {
		return str != null && MOBILE.matcher(str.trim()).matches();
	}
}
