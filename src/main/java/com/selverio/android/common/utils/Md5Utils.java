/*
 * Computes MD5 digests in two text forms: Base64 through md5 and md5WithData, and lowercase hex
 * through md5ToHex and md5ToHexWithData. String inputs are encoded as UTF-8 first.
 */
package com.selverio.android.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	public static String ENCODING = "UTF-8";

	/**
	 * 
	 * md5摘要
	 * 
	 * @param str
	 * @return
	 */
	public static String md5(String str) {
		String s = null;
		// Null input gives "", and "" also ends as "" because md5WithData rejects empty arrays;
		// any exception gives null.
		if (str == null) {
			return "";
		}	
		try {
			s = md5WithData(str.getBytes(ENCODING));
		} catch (Exception e) {
			s = null;
		}
		return s;
	}

	/**
	 * 
	 * md5摘要
	 * 
	 * @param datas
	 * @return
	 */
	public static String md5WithData(byte[] datas) {
		String sReturn = "";
		// Null or empty input returns "" without hashing.
		if (datas == null || datas.length < 1) {
			return "";
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] md5Digest = md5.digest(datas);
			sReturn = new String(Base64Coder.encode(md5Digest));
		} catch (NoSuchAlgorithmException e) {
			sReturn = null;
		} catch (Exception e) {
			sReturn = null;
		}
		return sReturn;
	}

	/**
	 * Unlike md5, an empty string is hashed here rather than returned as "".
	 */
	public static String md5ToHex(String inStr) {
		String result = "";
		if (inStr == null) {
			return result;
		}
		byte[] temp;
		try {
			temp = inStr.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e2) {
			return result;
		}
		result = md5ToHexWithData(temp);
		return result;
	}

	public static String md5ToHexWithData(byte[] bytes) {
		byte[] md5Bytes;
		StringBuffer hexValue = new StringBuffer();
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		md5Bytes = md5.digest(bytes);
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking with 0xff turns the signed byte into 0–255, so -1 becomes 255 and prints
			// "ff". Values under 16 get a leading zero, so each byte is two digits and the result
			// is 32 characters long.
			int val = ((int) md5Bytes[i]) & 0xff;
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

}
