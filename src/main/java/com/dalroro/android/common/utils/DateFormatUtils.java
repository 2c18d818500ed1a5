/*
 * Converts between Date, epoch milliseconds and date strings with SimpleDateFormat in the default
 * locale and time zone. On bad input it returns "", null or 0 instead of throwing. formatStrToDate
 * is the single parsing point: the string-to-string, millisecond and relative-time helpers parse
 * through it and print through formatDate. Day arithmetic goes through Calendar.
 */
package com.dalroro.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化，默认格式 yyyy-MM-dd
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
		// A new formatter is built on each call, so no formatter state is shared between callers
		// or threads.
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	public static String formatDate(long time, String format) {
		return formatDate(new Date(time), format);
	}

	public static Date formatStrToDate(String date, String format) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
		} catch (ParseException e) {
			// Any text that does not match the pattern ends here as null, which every caller below
			// treats as "could not parse".
			return null;
		}
	}

	/** 把日期串从 fromFormat 转成 toFormat，解析失败时原样返回 */
	public static String formatDateStr(String date, String fromFormat, String toFormat) {
		Date d = formatStrToDate(date, fromFormat);
		// Falls back to the input itself, or "" for null, so the caller always gets something it
		// can display.
		return d == null ? (date == null ? "" : date) : formatDate(d, toFormat);
	}

	/** 日期串按默认格式以外的完整或部分格式解析后转成 format */
	public static String formatStrToStr(String date, String format) {
		// Longer patterns come first because parse reads only a leading match: "yyyy-MM-dd" alone
		// would accept a full timestamp and silently drop its time part.
		String[] tries = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", DEFAULT_FORMAT };
		for (String t : tries) {
			Date d = formatStrToDate(date, t);
			if (d != null) {
				return formatDate(d, format);
			}
		}
		return date == null ? "" : date;
	}

	public static long fromDateStringToLong(String date) {
		Date d = formatStrToDate(date, "yyyy-MM-dd HH:mm:ss");
		if (d == null) {
			d = formatStrToDate(date, DEFAULT_FORMAT);
		}
		return d == null ? 0 : d.getTime();
	}

	public static Date addDate(Date date, long days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// days is cast to int, so a value beyond the int range wraps before it is added.
		c.add(Calendar.DAY_OF_MONTH, (int) days);
		return c.getTime();
	}

	/** 两个日期相差的天数 (end - begin) */
	public static long getDaySub(Date begin, Date end) {
		// Both ends are moved to midnight first, so only calendar days count: late one evening to
		// early the next morning gives 1, and an end before begin gives a negative count.
		return (dayStart(end) - dayStart(begin)) / (24L * 60 * 60 * 1000);
	}

	public static long getDaySub(String begin, String end) {
		Date b = formatStrToDate(begin, DEFAULT_FORMAT);
		Date e = formatStrToDate(end, DEFAULT_FORMAT);
		if (b == null || e == null) {
			return 0;
		}
		return getDaySub(b, e);
	}

	private static long dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** 显示为 刚刚/几分钟前/几小时前/日期 */
	public static String showTime(String date) {
		Date d = formatStrToDate(date, "yyyy-MM-dd HH:mm:ss");
		if (d == null) {
			return date == null ? "" : date;
		}
		// Seconds since the given time; a time in the future gives a negative diff and so shows as
		// 刚刚. For example, 90 s gives "1分钟前" and 7200 s gives "2小时前".
		long diff = (System.currentTimeMillis() - d.getTime()) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 3600) {
			return diff / 3600 + "小时前";
		}
		// A day or more in the past drops the time and shows only the date.
		return formatDate(d, DEFAULT_FORMAT);
	}
}
