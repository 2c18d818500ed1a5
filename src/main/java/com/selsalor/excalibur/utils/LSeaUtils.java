/*
 * compareVersion compares dotted numeric versions one segment at a time and returns the first
 * difference.
 */
package com.selsalor.excalibur.utils;

/**
 * 通用工具类
 */
public class LSeaUtils {

	/**
	 * 比较版本号，如 "1.01.0003"
	 *
	 * @return 大于0：version1较新；0：相同；小于0：version2较新
	 */
	public static int compareVersion(String version1, String version2) {
		String[] v1 = version1.split("\\.");
		String[] v2 = version2.split("\\.");
		int length = Math.max(v1.length, v2.length);
		for (int i = 0; i < length; i++) {
			// A missing segment counts as 0, so 1.2 equals 1.2.0, and a non-numeric segment throws
			// NumberFormatException. Example: 1.01.0003 against 1.1.2 gives 1=1, 1=1, then 3-2 =
			// 1.
			int n1 = i < v1.length ? Integer.parseInt(v1[i].trim()) : 0;
			int n2 = i < v2.length ? Integer.parseInt(v2[i].trim()) : 0;
			if (n1 != n2) {
				return n1 - n2;
			}
		}
		return 0;
	}
}
