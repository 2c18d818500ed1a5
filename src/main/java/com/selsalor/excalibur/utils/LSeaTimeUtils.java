/*
 * Formats the current device time with one of three fixed patterns, using Chinese locale settings.
 */
package com.selsalor.excalibur.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class LSeaTimeUtils {

	/**
	 * 当前时间，用于文件名：yyyyMMddHHmmss
	 */
	public static String getCurrentTime() {
		// The resolution is one second, so two file names made within the same second are the
		// same.
		return format("yyyyMMddHHmmss");
	}

	/**
	 * 当前日期：yyyy-MM-dd
	 */
	public static String getCurrentTime2() {
		return format("yyyy-MM-dd");
	}

	/**
	 * 当前时刻：HH:mm
	 */
	public static String getCurrentTime3() {
		return format("HH:mm");
	}

	private static String format(String pattern) {
		// A new SimpleDateFormat is made on each call because its instances hold mutable state
		// that should not be shared across threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
