/*
 * Date helpers built on SimpleDateFormat with a fixed Chinese locale: formatting with a yyyy-MM-dd
 * default, parsing that returns null instead of throwing, re-formatting of date strings, and
 * simple day arithmetic. A new formatter is made on every call rather than shared between calls. A
 * null Date formats to an empty string, and an empty input string parses to null.
 */
package com.selverio.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化，默认格式yyyy-MM-dd
 */
public class DateFormatUtils {
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd";

	public static String formatDate(Date date) {
		return formatDate(date, DEFAULT_FORMAT);
	}

	public static String formatDate(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	public static String formatDate(long time, String format) {
		return formatDate(new Date(time), format);
	}

	/**
	 * 解析失败时返回null
	 */
	public static Date formatStrToDate(String date, String format) {
		if (StringUtils.isEmpty(date)) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 按fromFormat解析再按toFormat输出，解析失败时原样返回
	 */
	public static String formatDateStr(String date, String fromFormat, String toFormat) {
		Date d = formatStrToDate(date, fromFormat);
		return d == null ? date : formatDate(d, toFormat);
	}

	/**
	 * 截取日期字符串的前面部分按format输出（如 yyyy-MM-dd HH:mm:ss → yyyy-MM-dd）
	 */
	public static String formatStrToStr(String date, String format) {
		if (date == null) {
			return "";
		}
		// Cuts the input to the pattern's length before parsing, so a 19-character timestamp with
		// yyyy-MM-dd keeps only its first 10 characters; if parsing still fails, the original full
		// string is returned.
		Date d = formatStrToDate(date.length() > format.length() ? date.substring(0, format.length()) : date, format);
		return d == null ? date : formatDate(d, format);
	}

	public static Date addDate(Date date, long days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, (int) days);
		return c.getTime();
	}

	/**
	 * 两个日期相差的天数（end - begin）
	 */
	public static long getDaySub(Date begin, Date end) {
		// Both ends are moved to 12:00 on their own day, so the time of day is ignored: 23:59 on
		// one day to 00:01 the next gives 1, and an end earlier than the begin gives a negative
		// count.
		return (dayStart(end) - dayStart(begin)) / (24L * 60 * 60 * 1000);
	}

	private static long dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
