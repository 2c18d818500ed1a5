/*
 * Wraps android.util.Base64 with NO_WRAP, so encoded text has no line breaks and decoding expects
 * none; LSeaDESUtil uses it for its cipher text.
 */
package com.selsalor.excalibur.utils;

import android.util.Base64;

/**
 * Base64 编码
 */
public class LSeaBase64 {

	public static String encodeBytes(byte[] source) {
		return Base64.encodeToString(source, Base64.NO_WRAP);
	}

	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.NO_WRAP);
	}
}
