/*
 * Gives weekday names and compares days in the default time zone. It makes a new SimpleDateFormat
 * on each call, so no formatter is shared between threads.
 */
package com.app.tanklib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	public static String getWeekOfDateText(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives an index
		// into WEEK that starts at "周日".
		return WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Weekday of the day that lies days after date.
	 */
	public static String getWeekOfDateText(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// add carries across the ends of months and years, and a negative days value goes back in
		// time.
		cal.add(Calendar.DATE, days);
		return WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Compares the calendar days of two dates (time of day ignored): negative, 0 or positive as
	 * first lies before, on or after second.
	 */
	public static int dateCompare(Date first, Date second) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Eight-digit yyyyMMdd strings sort in the same order as the days they stand for, so
		// string order is day order.
		return format.format(first).compareTo(format.format(second));
	}

	/** Today as yyyy-MM-dd. */
	public static String getNowDay() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** Now as yyyy-MM-dd HH:mm:ss. */
	public static String getNowDay1() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
