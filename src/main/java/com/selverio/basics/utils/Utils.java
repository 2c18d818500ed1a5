/*
 * Converts hexadecimal text held as ASCII bytes into raw bytes.
 */
package com.selverio.basics.utils;

/**
 * 十六进制文本与字节互转
 */
public class Utils {

	/**
	 * 每两个十六进制字符（ASCII字节）转成一个字节，如"cc80"的字节转成{0xcc, 0x80}
	 */
	public static byte[] hex2byte(byte[] b) {
		if (b.length % 2 != 0) {
			throw new IllegalArgumentException("长度不是偶数");
		}
		byte[] b2 = new byte[b.length / 2];
		for (int n = 0; n < b.length; n += 2) {
			String item = new String(b, n, 2);
			// Each pair is parsed as a value from 0 to 255 and narrowed to a signed byte, so "cc"
			// becomes -52; a non-hex character makes parseInt throw NumberFormatException.
			b2[n / 2] = (byte) Integer.parseInt(item, 16);
		}
		return b2;
	}
}
