/*
 * Computes MD5 digests in two encodings. md5 and md5WithData return the 16-byte digest as Base64,
 * while md5ToHex and md5ToHexWithData return 32 lowercase hex characters. The String variants
 * encode the text first and return an empty string for null input. Errors are logged through
 * LogCat.
 */
package com.ralvomex.xlibs.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	/**
	 * Public and mutable, so it sets the charset md5 uses for every caller; md5ToHex always uses
	 * UTF-8 instead.
	 */
	public static String ENCODING = "UTF-8";

	public static String md5(String string) {
		if (string == null) {
			return "";
		} else {
			try {
				byte[] hash = string.getBytes(ENCODING);
				return md5WithData(hash);
			} catch (Exception err) {
				LogCat.e("Md5Utils", "MD5 String error", err);
			}
		}
		// Reached only when encoding or hashing threw, so callers can get null here, not the empty
		// string returned for null input.
		return null;
	}

	/**
	 * 得到要进行md5计算的数据。
	 * 
	 * @param data
	 *          要计算md5的数据。
	 * @return md5值。
	 */
	public static String md5WithData(byte[] data) {
		String value = null;
		if (data == null || data.length < 1) {
			return "";
		}

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			value = new String(Base64Coder.encode(md5.digest(data)));
		} catch (NoSuchAlgorithmException e) {
			LogCat.e("Md5Utils", "MD5 String NoSuchAlgorithmException error", e);
		} catch (Exception err) {
			LogCat.e("Md5Utils", "MD5 String error", err);
		}

		return value;
	}

	public static String md5ToHex(final String inStr) {
		if (inStr == null) {
			return "";
		} else {
			byte[] byteArray;
			try {
				byteArray = inStr.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				LogCat.e("Md5Utils", "MD5 String error", e);
				return "";
			}
			return md5ToHexWithData(byteArray);
		}
	}

	/**
	 * 数据MD5加密
	 * 
	 * @param byteArray
	 * @return
	 */
	public static String md5ToHexWithData(byte[] byteArray) {

		MessageDigest md5 = null;

		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			LogCat.e(e.toString());
			e.printStackTrace();
			return "";
		}
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masks the signed byte to 0–255 and pads values below 16, so byte -1 becomes "ff" and
			// 5 becomes "05".
			int val = ((int) md5Bytes[i]) & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}
