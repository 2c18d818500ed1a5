/*
 * Returns the text after the last slash with any query cut off, e.g. "a/b.jpg?x=1" gives "b.jpg".
 */
package com.dalroro.android.common.utils;

/**
 * 文件路径工具
 */
public class FileUtils {
	/** 路径或url最后一个 / 之后的文件名，去掉参数 */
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
