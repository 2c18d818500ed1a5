/*
 * Computes MD5 digests of strings or byte arrays and returns them either passed through
 * Base64Coder.encode or as a lowercase hex string. The string methods turn text into bytes and
 * delegate to the byte-array methods. md5 uses the public, mutable ENCODING field (UTF-8 unless
 * reassigned), while md5ToHex always uses UTF-8. Each digest call gets its own MessageDigest, so
 * no digest state is shared between calls.
 */
package com.dalroro.android.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	public static String ENCODING = "UTF-8";

	/**
	 * md5摘要计算(byte[]).
	 * 
	 * @param data
	 *            目标byte[]
	 * @return md5摘要
	 */
	public static String md5WithData(byte[] data) {
		// A null or zero-length array yields an empty string, not the digest of empty input.
		if (data == null || data.length < 1) {
			return "";
		}
		String result = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			result = new String(Base64Coder.encode(md5.digest(data)));
		} catch (final NoSuchAlgorithmException e) {
			;
		} catch (Exception e) {
		}
		// This stays null if digesting or encoding throws, because both catch blocks swallow the
		// exception.
		return result;
	}

	/**
	 * md5摘要计算.
	 * 
	 * @param str
	 * @return md5摘要
	 */
	public static String md5(String str) {
		if (str == null) {
			return "";
		}
		String result = null;
		try {
			result = md5WithData(str.getBytes(ENCODING));
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * md5摘要计算,返回十六进制字符串
	 */
	public static String md5ToHex(String plainText) {

		if (plainText == null) {
			return "";
		}
		String re_md5 = "";
		try {
			byte[] plain = plainText.getBytes("UTF-8");

			re_md5 = md5ToHexWithData(plain);

		} catch (UnsupportedEncodingException e) {
			return "";
		}
		return re_md5;
	}

	public static String md5ToHexWithData(byte[] plain) {
		MessageDigest md5 = null;

		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		byte[] secretBytes = md5.digest(plain);
		StringBuffer md5code = new StringBuffer();
		for (int i = 0; i < secretBytes.length; i++) {
			// Masking maps the signed byte to 0..255. For example, byte -1 becomes 255 and prints
			// as ff, and 10 prints as a and is padded to 0a, so each of the 16 digest bytes gives
			// exactly two digits.
			int tmp = secretBytes[i] & 0xFF;
			if (tmp < 0x10)
				md5code.append("0");

			md5code.append(Integer.toHexString(tmp));

		}

		return md5code.toString();
	}
}
