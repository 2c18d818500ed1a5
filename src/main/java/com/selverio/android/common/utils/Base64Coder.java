/*
 * Base64-encodes bytes as one unbroken line, with no line breaks, and returns the characters as a
 * char array.
 */
package com.selverio.android.common.utils;

import android.util.Base64;

/**
 * Base64编码，结果为字符数组（不换行）
 */
public class Base64Coder {

	public static char[] encode(byte[] in) {
		return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
	}
}
