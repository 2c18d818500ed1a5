/*
 * Checks whether a string is a real date written exactly in a given SimpleDateFormat pattern.
 */
package com.app.tanklib.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate {

	/**
	 * Whether date is a real date written exactly in the pattern (for example yyyy-MM-dd).
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null || pattern == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		format.setLenient(false);
		try {
			// Formatting the parsed date back and comparing catches input that strict parsing
			// still accepts, such as "2020-2-5" for yyyy-MM-dd, which comes back as "2020-02-05".
			return format.format(format.parse(date)).equals(date);
		} catch (ParseException e) {
			return false;
		}
	}
}
