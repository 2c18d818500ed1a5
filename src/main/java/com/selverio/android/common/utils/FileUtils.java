/*
 * Extracts the file name from a local path or a URL.
 */
package com.selverio.android.common.utils;

/**
 * 文件路径工具
 */
public class FileUtils {

	/**
	 * 取路径或地址最后一个"/"之后的部分，去掉查询参数
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
