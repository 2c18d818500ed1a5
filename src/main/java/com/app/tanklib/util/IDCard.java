/*
 * Validates identity numbers and reads the sex and birth date from them. Every path first passes
 * the number through to18, which widens a 15-character number and recomputes the check character,
 * so one set of character positions works for both lengths.
 */
package com.app.tanklib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and checks mainland resident identity card numbers (15 or 18 characters).
 */
public class IDCard {
	private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/**
	 * "男" or "女" from the sequence digit (odd is male); "" when the number is too short.
	 */
	public static String getSex(String idCard) {
		String id = to18(idCard);
		if (id == null) {
			return "";
		}
		// Index 16 holds the last digit of the sequence part; after "19" is inserted, the last
		// character of a 15-character number lands here.
		int digit = id.charAt(16) - '0';
		return digit % 2 == 1 ? "男" : "女";
	}

	/**
	 * The birth date as yyyy-MM-dd; "" when the number is too short.
	 */
	public static String getBirthDay(String idCard) {
		String id = to18(idCard);
		if (id == null) {
			return "";
		}
		return id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
	}

	/**
	 * "" for a valid number, otherwise the reason it is not valid.
	 */
	public static String IDCardValidate(String idCard) {
		if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		// The 18th character may be a letter, so only the first 17 characters must be digits.
		String body = idCard.length() == 18 ? idCard.substring(0, 17) : idCard;
		if (!body.matches("\\d+")) {
			return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
		}
		String id = to18(idCard);
		if (id == null) {
			return "身份证号码长度应该为15位或18位。";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		format.setLenient(false);
		try {
			Date birth = format.parse(id.substring(6, 14));
			// Non-lenient parsing rejects days such as February 30; a date after now or a year
			// before 1900 is out of range.
			if (birth.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) {
				return "身份证生日不在有效范围。";
			}
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		int area = Integer.parseInt(id.substring(0, 2));
		if (area < 11 || area > 91) {
			return "身份证地区编码错误。";
		}
		// The given last character, upper-cased so that "x" passes, must equal the check character
		// that to18 computed from the first 17 characters.
		if (idCard.length() == 18 && Character.toUpperCase(idCard.charAt(17)) != id.charAt(17)) {
			return "身份证无效，不是合法的身份证号码";
		}
		return "";
	}

	/**
	 * The 18-character form (a 15-character number gets the century and check digit); null when
	 * the text is too short to hold a birth date and sequence.
	 */
	private static String to18(String idCard) {
		if (idCard == null) {
			return null;
		}
		idCard = idCard.trim();
		if (idCard.length() == 15) {
			// A 15-character number's two-digit year is placed in the 1900s: characters 7 to 12,
			// "YYMMDD", become "19YYMMDD".
			String body = idCard.substring(0, 6) + "19" + idCard.substring(6);
			return body + checkCode(body);
		}
		if (idCard.length() == 18) {
			return idCard.substring(0, 17) + checkCode(idCard.substring(0, 17));
		}
		return null;
	}

	private static char checkCode(String body17) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			int d = body17.charAt(i) - '0';
			// A non-digit gives '?', which matches no entry in CHECK.
			if (d < 0 || d > 9) {
				return '?';
			}
			sum += d * WEIGHT[i];
		}
		// The weighted sum mod 11 is between 0 and 10, one index for each of CHECK's eleven
		// entries.
		return CHECK[sum % 11];
	}
}
