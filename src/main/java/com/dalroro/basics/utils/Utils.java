/*
 * Converts dp to pixels using the display density, and turns hex text bytes into raw bytes.
 */
package com.dalroro.basics.utils;

import android.content.Context;

/**
 * 尺寸换算与十六进制转换
 */
public class Utils {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 十六进制字符（如 "A1B2"）转字节，长度须为偶数 */
	public static byte[] hex2byte(byte[] hex) {
		if (hex.length % 2 != 0) {
			throw new IllegalArgumentException("长度不是偶数");
		}
		byte[] out = new byte[hex.length / 2];
		for (int i = 0; i < hex.length; i += 2) {
			// Each two-character pair is parsed in base 16, so "A1" gives 161, stored as the byte
			// -95; a non-hex character throws NumberFormatException.
			out[i / 2] = (byte) Integer.parseInt(new String(hex, i, 2), 16);
		}
		return out;
	}
}
