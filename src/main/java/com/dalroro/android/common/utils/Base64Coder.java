/*
 * Thin wrappers over Android's Base64 with the NO_WRAP flag, so encode yields a single line with
 * no line breaks, returned as a char array.
 */
package com.dalroro.android.common.utils;

import android.util.Base64;

/**
 * Base64 编码
 */
public class Base64Coder {

	public static char[] encode(byte[] in) {
		return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
	}

	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.NO_WRAP);
	}
}
