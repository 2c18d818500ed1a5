/*
 * Renders bytes as uppercase two-digit hex, with an optional separator placed only between bytes.
 */
package com.selverio.midefen.utils;

/**
 * 字节转十六进制文本
 */
public class Convert {

	public static String toHexString(byte[] bytes, String separator) {
		return bytes == null ? "" : toHexString(bytes, 0, bytes.length, separator);
	}

	/**
	 * 从offset起length个字节，如{0x0a,0xff}、" " → "0A FF"
	 */
	public static String toHexString(byte[] bytes, int offset, int length, String separator) {
		StringBuilder sb = new StringBuilder();
		// The loop stops at the array end, so a length reaching past it is clipped instead of
		// throwing.
		for (int i = offset; i < offset + length && i < bytes.length; i++) {
			if (i > offset && separator != null) {
				sb.append(separator);
			}
			// The & 0xFF masks sign extension, so byte -1 prints as FF, not FFFFFFFF.
			sb.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return sb.toString();
	}
}
