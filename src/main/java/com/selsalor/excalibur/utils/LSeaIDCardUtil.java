/*
 * Checks an 18-character resident ID number in a fixed order, stopping at the first failure:
 * length, a 17-digit body, a real past birth date taken from checkBirthIDCard, and then the
 * weighted check character. The other two helpers read the birth date and the sex from fixed
 * positions without checking the whole number.
 */
package com.selsalor.excalibur.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号校验
 */
public class LSeaIDCardUtil {

	/**
	 * Weight for each of the first 17 digits; the weighted sum modulo 11 is an index into CHECK,
	 * which gives the expected 18th character.
	 */
	private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/**
	 * 校验18位身份证号
	 *
	 * @return 合法返回""，否则返回错误提示
	 */
	public static String idCardValidate(String idCard) {
		if (idCard == null || idCard.length() != 18) {
			return "身份证号码长度应该为18位";
		}
		String body = idCard.substring(0, 17);
		if (!body.matches("\\d{17}")) {
			return "身份证号码除最后一位外都应为数字";
		}
		if (checkBirthIDCard(idCard) == null) {
			return "身份证号码中的生日无效";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (body.charAt(i) - '0') * WEIGHT[i];
		}
		// Example: a weighted sum of 35 gives 35 % 11 = 2, so the last character must be X; a
		// lower-case x is also accepted because of toUpperCase.
		if (Character.toUpperCase(idCard.charAt(17)) != CHECK[sum % 11]) {
			return "身份证号码校验位错误";
		}
		return "";
	}

	/**
	 * 取身份证号中的出生日期，无效时返回 null
	 */
	public static Date checkBirthIDCard(String idCard) {
		if (idCard == null || idCard.length() < 14) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		format.setLenient(false);
		try {
			// Indexes 6 to 13 hold the birth date as yyyyMMdd; non-lenient parsing rejects month
			// 13 or day 32 instead of rolling them into the next month or year.
			Date date = format.parse(idCard.substring(6, 14));
			// A birth date later than the current moment counts as invalid.
			return date.after(new Date()) ? null : date;
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 取身份证号中的性别
	 *
	 * @return "1" 男，"2" 女，号码长度不对时返回""
	 */
	public static String checkGenderInIDCard(String idCard) {
		if (idCard == null || idCard.length() != 18 || !Character.isDigit(idCard.charAt(16))) {
			return "";
		}
		// The parity of the 17th character gives the sex code, matching sdSex: an odd digit gives
		// 1 and an even digit gives 2.
		return (idCard.charAt(16) - '0') % 2 == 1 ? "1" : "2";
	}
}
